package com.bratelio.shanhui.rest;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ReadControllerTest {

    private static File dir;

    @Autowired
    TestRestTemplate rest;
    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeClass
    public static void paths() throws Exception {
        File base = Files.createTempDirectory("shanhui").toFile();
        dir = new File(base, "trandata.log"); // 启动时还不存在，由测试创建
        System.setProperty("bratelio.trandata.path", dir.getPath());
        System.setProperty("bratelio.trandata.flagpath", new File(base, "flag").getPath());
    }

    private static String line(String uuid) {
        return "2026-12-10 10:00:00|INFO|{\"shUuid\":\"" + uuid + "\",\"shTranDt\":\"20261210\",\"shTranTm\":\"101500\",\"shGoodDesc\":\"测试\"}\n";
    }

    @Test
    public void readStoresEachTradeOnceAndMarksFilesOver() throws Exception {
        String id = UUID.randomUUID().toString();
        FileUtils.write(new File(dir, "a.log"), line(id + "-1") + "bad|{not json\n" + line(id + "-2"), StandardCharsets.UTF_8);
        FileUtils.write(new File(dir, "b.log"), line(id + "-3") + line(id + "-1"), StandardCharsets.UTF_8);

        assertEquals(200, rest.getForEntity("/read", String.class).getStatusCodeValue());

        String over = "select count() from cluster_timeline where fullname like ? and over = 'true'";
        for (int i = 0; i < 100 && jdbcTemplate.queryForObject(over, Long.class, dir.getPath() + "%") < 2; i++) {
            Thread.sleep(200);
        }
        assertEquals(2L, (long) jdbcTemplate.queryForObject(over, Long.class, dir.getPath() + "%"));
        assertEquals(3L, (long) jdbcTemplate.queryForObject(
                "select count() from cluster_shanhui where shUuid like ?", Long.class, id + "%"));
        assertEquals("2026-12-10 10:15:00", jdbcTemplate.queryForObject(
                "select shTranTime from cluster_shanhui where shUuid = ?", String.class, id + "-2"));
    }
}
