/*
 * Stand-in for the maker's db-queue library, which no registry serves: only what takin-actuator calls.
 */
package com.bratelio.takin.dbqueue.consumer.worker;

import com.bratelio.takin.dbqueue.Queue;
import com.bratelio.takin.dbqueue.consumer.ConsumerQueueHandler;
import com.bratelio.takin.dbqueue.consumer.ProcessResult;
import com.bratelio.takin.dbqueue.consumer.dao.ConsumerQueueDAO;

/**
 * 重新处理失败表中的消息
 */
public class BadQueueWorker {

    private final ConsumerQueueDAO consumerQueueDAO;
    private final ConsumerQueueHandler handler;

    public BadQueueWorker(ConsumerQueueDAO consumerQueueDAO, ConsumerQueueHandler handler) {
        this.consumerQueueDAO = consumerQueueDAO;
        this.handler = handler;
    }

    /**
     * 处理成功时从失败表移除，失败时记下次数和原因
     */
    public ProcessResult run(Queue queue, Integer index) {
        ProcessResult result = handler.process(queue);
        if (result.isSuccessful()) {
            consumerQueueDAO.removeBad(index, queue);
        } else {
            queue.setRetryTimes(queue.getRetryTimes() + 1);
            queue.setError(result.getError());
        }
        return result;
    }
}
