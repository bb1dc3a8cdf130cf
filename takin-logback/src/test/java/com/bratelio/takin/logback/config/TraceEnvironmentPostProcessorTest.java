/*
 * Runs a non-web Spring application whose configuration class declares nothing and checks that its
 * environment still has a hostAddress property, so the value comes from outside App.
 */
package com.bratelio.takin.logback.config;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

public class TraceEnvironmentPostProcessorTest {

    @Configuration
    static class App {
    }

    @Test
    public void applicationEnvironmentHasHostAddress() {
        SpringApplication application = new SpringApplication(App.class);
        application.setWebEnvironment(false);
        try (ConfigurableApplicationContext context = application.run()) {
            assertNotNull(context.getEnvironment().getProperty("hostAddress"));
        }
    }
}
