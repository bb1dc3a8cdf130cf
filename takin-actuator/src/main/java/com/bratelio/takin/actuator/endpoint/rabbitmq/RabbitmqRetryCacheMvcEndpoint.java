/*
 * Maps pause and resume as POST operations and status as a GET. Each one forwards straight to the
 * wrapped RabbitmqRetryCacheEndpoint and returns its boolean answer unchanged.
 */
package com.bratelio.takin.actuator.endpoint.rabbitmq;

import org.springframework.boot.actuate.endpoint.mvc.EndpointMvcAdapter;
import org.springframework.boot.actuate.endpoint.mvc.HypermediaDisabled;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @类名称 RabbitmqRetryCacheMvcEndpoint
 * @类描述  rabbitmq重试缓存消息监控mvc 端点
 */
public class RabbitmqRetryCacheMvcEndpoint extends EndpointMvcAdapter {

    private RabbitmqRetryCacheEndpoint delegate;

    public RabbitmqRetryCacheMvcEndpoint(RabbitmqRetryCacheEndpoint delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @PostMapping("/pause")
    @ResponseBody
    @HypermediaDisabled
    public boolean pause() {
        // The boolean is whatever the delegate's pause reports; no state is kept in this class.
        return delegate.pause();
    }


    @PostMapping("/resume")
    @ResponseBody
    @HypermediaDisabled
    public boolean resume() {
        return delegate.resume();
    }


    @GetMapping("/status")
    @ResponseBody
    @HypermediaDisabled
    public boolean isPaused() {
        // This operation only reads state, so it is mapped to GET, unlike the two state-changing
        // POST operations above.
        return delegate.isPaused();
    }
}
