package com.bratelio.takin.actuator.endpoint.rabbitmq;

import lombok.Data;

/**
 * @类名称 ConsumerInfo
 * @类描述  消费者信息
 */
@Data
public class ConsumerInfo {
    /**
     * 名称
     */
    private String name;
    /**
     * 队列列表
     */
    private String queueNames;

    /**
     * 是否正在执行
     */
    private boolean running;

}
