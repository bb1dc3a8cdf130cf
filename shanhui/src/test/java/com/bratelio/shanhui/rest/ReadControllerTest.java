/*
 * Integration tests that start the application on a random port, write log files into a temporary
 * directory and call GET /read. They then check the rows in cluster_shanhui and cluster_timeline
 * through JdbcTemplate. readUntilOver polls until each given file has a timeline row marked over,
 * so the assertions run only after reading finishes. The tests share one database and one
 * directory, so each tags its trades with a fresh UUID prefix and counts rows by that prefix.
 */
package com.bratelio.shanhui.rest;

import static org.junit.Assert.assertEquals;

import com.bratelio.shanhui.domain.Timeline;
import com.bratelio.shanhui.exception.ClickhouseException;
import com.bratelio.shanhui.repository.ShanhuiRepository;
import com.bratelio.shanhui.repository.TimelineRepository;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ReadControllerTest {

    private static File dir;
    private static File flag;

    @Autowired
    TestRestTemplate rest;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    TimelineRepository timelineRepository;
    @SpyBean
    ShanhuiRepository shanhuiRepository;

    /**
     * Runs before SpringRunner loads the context, so the application picks up both paths from
     * these system properties.
     */
    @BeforeClass
    public static void paths() throws Exception {
        File base = Files.createTempDirectory("shanhui").toFile();
        dir = new File(base, "trandata.log"); // 启动时还不存在，由测试创建
        System.setProperty("bratelio.trandata.path", dir.getPath());
        flag = new File(base, "flag");
        System.setProperty("bratelio.trandata.flagpath", flag.getPath());
    }

    /**
     * One log line: timestamp, level and a JSON trade, separated by pipes and ended by a newline.
     */
    private static String line(String uuid) {
        return "2026-12-10 10:00:00|INFO|{\"shUuid\":\"" + uuid + "\",\"shTranDt\":\"20261210\",\"shTranTm\":\"101500\",\"shGoodDesc\":\"测试\"}\n";
    }

    private long trades(String id) {
        // The LIKE prefix counts every trade tagged by this test, for example id-1 and id-2.
        return jdbcTemplate.queryForObject("select count() from cluster_shanhui where shUuid like ?", Long.class, id + "%");
    }

    /**
     * Counts how many of the given files have at least one timeline row, keyed by full path, whose
     * over column is 'true'.
     */
    private long over(File... files) {
        return Arrays.stream(files).filter(file -> jdbcTemplate.queryForObject(
                "select count() from cluster_timeline where fullname = ? and over = 'true'", Long.class, file.getPath()) > 0).count();
    }

    private void readUntilOver(File... files) throws Exception {
        assertEquals(200, rest.getForEntity("/read", String.class).getStatusCodeValue());
        // At most 100 polls, 200 ms apart, so about 20 seconds.
        for (int i = 0; i < 100 && over(files) < files.length; i++) {
            Thread.sleep(200);
        }
        assertEquals(files.length, over(files));
    }

    @Test
    public void readStoresEachTradeOnceAndMarksFilesOver() throws Exception {
        String id = UUID.randomUUID().toString();
        File a = new File(dir, "a.log");
        File b = new File(dir, "b.log");
        // File a puts a malformed line between two good ones, and file b repeats id-1. The test
        // therefore expects three trades: id-1, id-2 and id-3.
        FileUtils.write(a, line(id + "-1") + "bad|{not json\n" + line(id + "-2"), StandardCharsets.UTF_8);
        FileUtils.write(b, line(id + "-3") + line(id + "-1"), StandardCharsets.UTF_8);

        readUntilOver(a, b);
        assertEquals(3L, trades(id));
        // Expects shTranDt and shTranTm to be joined into one yyyy-MM-dd HH:mm:ss value in
        // shTranTime.
        assertEquals("2026-12-10 10:15:00", jdbcTemplate.queryForObject(
                "select shTranTime from cluster_shanhui where shUuid = ?", String.class, id + "-2"));
    }

    @Test
    public void readAnswersAnotherMethodWithItsErrorStatus() {
        assertEquals(405, rest.postForEntity("/read", null, String.class).getStatusCodeValue());
    }

    @Test
    public void fileAfterAFinishedOneIsReadFromItsStartWithNoTimelineStored() throws Exception {
        String id = UUID.randomUUID().toString();
        // Leaves only the new file on disk and no over rows from earlier tests.
        FileUtils.deleteDirectory(dir);
        jdbcTemplate.execute("truncate table cluster_timeline");
        int finished = line(id + "-1").getBytes(StandardCharsets.UTF_8).length;
        // The flag names another file and an offset equal to one line's byte length. If that
        // offset were applied to c.log, its first line would be skipped and only 1 trade stored
        // instead of 2.
        FileUtils.write(flag, "{\"fullname\":\"" + new File(dir, "old.log").getPath() + "\",\"position\":" + finished + ",\"over\":true}", StandardCharsets.UTF_8);
        File next = new File(dir, "c.log");
        FileUtils.write(next, line(id + "-1") + line(id + "-2"), StandardCharsets.UTF_8);

        readUntilOver(next);
        assertEquals(2L, trades(id));
    }

    @Test
    public void tradeThatFailsToSaveIsReadAgainOnTheNextRead() throws Exception {
        String id = UUID.randomUUID().toString();
        CountDownLatch failed = new CountDownLatch(1);
        // The first batchSave throws and releases the latch; later calls run the real method.
        Mockito.doAnswer(invocation -> {
            failed.countDown();
            throw new ClickhouseException("ClickHouse unavailable");
        }).doCallRealMethod().when(shanhuiRepository).batchSave(Mockito.anyList());
        FileUtils.deleteDirectory(dir);
        File next = new File(dir, "d.log");
        FileUtils.write(next, line(id + "-1"), StandardCharsets.UTF_8);

        assertEquals(200, rest.getForEntity("/read", String.class).getStatusCodeValue());
        failed.await(10, TimeUnit.SECONDS);
        // The second read must pick up the trade whose save failed, so exactly one row ends up
        // stored.
        readUntilOver(next);
        assertEquals(1L, trades(id));
    }

    @Test
    public void timelineKeepsItsNumbersThroughBatchSaveAndPartialUpdate() throws Exception {
        String name = new File(dir, UUID.randomUUID().toString()).getPath();
        // Stored with the second argument 5, end null and over true; the end reads back as 0.
        timelineRepository.batchSave(Collections.singletonList(new Timeline(name, 5L, null, true)));
        assertEquals(0L, (long) timelineRepository.get(name).getEnd());

        // Updates only the end. The loop polls up to 50 times, 200 ms apart, until the change
        // shows, and the other fields must keep their stored values.
        timelineRepository.update(new Timeline(name, null, 20L, null));
        for (int i = 0; i < 50 && timelineRepository.get(name).getEnd() != 20L; i++) {
            Thread.sleep(200);
        }
        assertEquals(new Timeline(name, 5L, 20L, true), timelineRepository.get(name));
    }
}
