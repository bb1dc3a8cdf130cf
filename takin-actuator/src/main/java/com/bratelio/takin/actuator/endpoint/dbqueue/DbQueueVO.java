package com.bratelio.takin.actuator.endpoint.dbqueue;

import lombok.Data;

/**
 * @类名称 DbQueueVO
 * @类描述 db-queue 消息
 */
@Data
public class DbQueueVO {

    private Long id;

    private String type;

    private String data;

    private int retryTimes;

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String createTime;

    /**
     * Null until a rerun fails; it then holds the handler's error text.
     */
    private String error;

}
