/*
 * Unchecked exception for failed database operations, carrying an optional message.
 */
package com.bratelio.shanhui.exception;

/**
 * 数据库操作异常
 */
public class ClickhouseException extends RuntimeException {
    public ClickhouseException(){
        super();
    }
    public ClickhouseException(String msg){
        super(msg);
    }
}
