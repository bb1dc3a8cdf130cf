/*
 * Stand-in for the maker's db-queue library, which no registry serves: only what takin-actuator calls.
 */
package com.bratelio.takin.dbqueue.consumer;

import com.bratelio.takin.dbqueue.Queue;

/**
 * 应用处理一条消息
 */
public interface ConsumerQueueHandler {

    ProcessResult process(Queue queue);
}
