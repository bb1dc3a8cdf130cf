/*
 * Stand-in for the maker's db-queue library, which no registry serves: only what takin-actuator calls.
 */
package com.bratelio.takin.dbqueue.consumer;

/**
 * 消息处理结果
 */
public class ProcessResult {

    private final boolean successful;
    private final String error;

    public ProcessResult(boolean successful, String error) {
        this.successful = successful;
        this.error = error;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getError() {
        return error;
    }
}
