/*
 * Turns exceptions from Spring MVC controllers into responses: BaseException gets a 500 response
 * whose body is its message, and any other exception goes back to Spring's default error handling.
 */
package com.bratelio.shanhui.exception;

import com.bratelio.takin.exception.BaseException;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class GlobalExceptionHandler {

    /**
     * Spring picks the handler with the closest matching exception type, so this one only receives
     * exceptions that are not BaseException.
     */
    @ExceptionHandler
    public ResponseEntity exceptionHandle(Exception e) throws Exception {
        throw e; // 交给默认的错误处理，返回对应的错误状态和信息
    }

    /**
     * 自定义业务异常
     */
    @ExceptionHandler(BaseException.class)
    @ResponseBody
    public ResponseEntity handle(BaseException e) {
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
    }

}
