package com.bratelio.shanhui;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ShanhuiApplication {

    public static void main(String[] args) {
        SpringApplication.run(ShanhuiApplication.class, args);
    }
}
