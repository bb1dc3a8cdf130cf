package com.bratelio.takin.actuator;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = ActuatorMenuTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.druid.stat-view-servlet.url-pattern=/monitor/*")
public class DruidMenuTest {

    @Autowired
    TestRestTemplate rest;

    @Test
    public void druidMonitorIsLinkedWhenDruidIsPresent() {
        // [0-9.]+ accepts any dotted numeric host, so the match holds whatever address the machine
        // reports.
        assertThat(rest.getForObject("/actuator-ui/", String.class)).containsPattern(
                "\\{\"title\":\"Druid监控\",\"url\":\"http://[0-9.]+:0/monitor/index.html#\"}");
    }
}
