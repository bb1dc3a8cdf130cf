/*
 * Two GET endpoints that both run the same synchronized read() of FileReaderService and return an
 * empty body, sharing its single active tailer with the scheduled task.
 */
package com.bratelio.shanhui.rest;

import com.bratelio.shanhui.service.FileReaderService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ReadController {

    @Autowired
    FileReaderService fileReaderService;

    @GetMapping("/read")
    public String read() {
        fileReaderService.read();
        return "";
    }

    @GetMapping("/taskRead")
    public String taskRead() {
        fileReaderService.read();
        return "";
    }

}
