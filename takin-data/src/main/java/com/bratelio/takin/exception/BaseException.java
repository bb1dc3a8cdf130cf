/*
 * Unchecked base type for business exceptions, built from a message and optionally a cause.
 */
package com.bratelio.takin.exception;

/**
 * 业务异常基类
 */
public class BaseException extends RuntimeException {

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
