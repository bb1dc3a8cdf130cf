/*
 * Stand-in for the maker's db-queue library, which no registry serves: only what takin-actuator calls.
 */
package com.bratelio.takin.dbqueue;

import java.util.Date;

import lombok.Data;

/**
 * 一条队列消息
 */
@Data
public class Queue {
    private Long id;
    private String type;
    private String data;
    private int retryTimes;
    private Date createTime = new Date();
    private String error;
}
