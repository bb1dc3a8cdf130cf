/*
 * Starts a bare auto-configured application with the management context at /manage and security
 * off. It configures one menu entry and checks the entries listed at /actuator-ui/ and the health
 * endpoint.
 */
package com.bratelio.takin.actuator;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = ActuatorMenuTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "management.context-path=/manage", "management.security.enabled=false",
        "bratelio.actuator.menus[0].title=Docs", "bratelio.actuator.menus[0].url=/docs.html",
        "spring.autoconfigure.exclude=com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceAutoConfigure"})
public class ActuatorMenuTest {

    @Configuration
    @EnableAutoConfiguration
    static class App {
    }

    @Autowired
    TestRestTemplate rest;

    @Test
    public void menuListsConfiguredAndBuiltInEntriesAndIndexShowsIt() {
        assertThat(rest.getForObject("/actuator-ui/", String.class))
                .contains("{\"title\":\"Docs\",\"url\":\"/docs.html#/manage\"}")
                .contains("{\"title\":\"Health(健康检查)\",\"url\":\"/manage/health#/manage\"}")
                .contains("/swagger-ui.html#/manage")
                .doesNotContain("Druid")
                .doesNotContain("AutoloadCache");
        assertThat(rest.getForObject("/manage/health", String.class)).contains("UP");
        // The index page must load its menu with fetch('./'), which points at the /actuator-ui/
        // listing.
        assertThat(rest.getForObject("/actuator-ui/index.html", String.class)).contains("fetch('./')");
    }
}
