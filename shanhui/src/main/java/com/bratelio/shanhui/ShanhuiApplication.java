/*
 * Starts the Spring Boot application, with auto-configuration and Swagger 2 API documentation
 * switched on.
 */
package com.bratelio.shanhui;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

@SpringBootApplication
@EnableSwagger2
public class ShanhuiApplication {

    public static void main(String[] args) {
        SpringApplication.run(ShanhuiApplication.class, args);
    }
}
