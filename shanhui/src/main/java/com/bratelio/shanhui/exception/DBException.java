package com.bratelio.shanhui.exception;

/**
 * db异常汇总
 */
public class DBException {

}
