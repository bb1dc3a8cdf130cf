/*
 * Runs the log-file read every 60 seconds on Spring's scheduler.
 */
package com.bratelio.shanhui.task;

import com.bratelio.shanhui.service.FileReaderService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling   // 1.开启定时任务
public class CollectionTask {

    private static final Logger log = LoggerFactory.getLogger(CollectionTask.class);
    @Autowired
    FileReaderService fileReaderService;

    //2.添加定时任务
    @Scheduled(fixedRate = 60 * 1000)
    public void alarm() {
        // fixedRate is 60 * 1000 ms. Because read() is synchronized, a run that overlaps a call
        // from ReadController waits for that call to finish.
        log.info(" *************** CollectionTask Start  {}", new Date());
        fileReaderService.read();
        log.info(" *************** CollectionTask END    {}", new Date());
    }

}
