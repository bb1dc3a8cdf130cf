/*
 * Serves RabbitmqConsumerEndpoint over Spring MVC, answering GET on the endpoint's path with what
 * invoke() returns.
 */
package com.bratelio.takin.actuator.endpoint.rabbitmq;

import org.springframework.boot.actuate.endpoint.mvc.EndpointMvcAdapter;

/**
 * @类名称 RabbitmqConsumerMvcEndpoint
 * @类描述 rabbitmq消费者列表mvc 端点
 */
public class RabbitmqConsumerMvcEndpoint extends EndpointMvcAdapter {

    public RabbitmqConsumerMvcEndpoint(RabbitmqConsumerEndpoint delegate) {
        super(delegate);
    }
}
