/*
 * Actuator endpoint with id rabbitmq_consumer that lists each given listener container. Each entry
 * holds the container's listener id, its queue names joined by commas and whether it is running. A
 * null array gives an empty list.
 */
package com.bratelio.takin.actuator.endpoint.rabbitmq;

import java.util.ArrayList;
import java.util.List;

import org.springframework.amqp.rabbit.listener.AbstractMessageListenerContainer;
import org.springframework.boot.actuate.endpoint.AbstractEndpoint;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @类名称 RabbitmqConsumerEndpoint
 * @类描述 rabbitmq消费者列表端点
 */
@ConfigurationProperties(prefix = "endpoints.rabbitmq-consumer")
public class RabbitmqConsumerEndpoint extends AbstractEndpoint<List<ConsumerInfo>> {

    private final AbstractMessageListenerContainer[] containers;

    public RabbitmqConsumerEndpoint(AbstractMessageListenerContainer[] containers) {
        super("rabbitmq_consumer", true, true);
        this.containers = containers;
    }

    @Override
    public List<ConsumerInfo> invoke() {
        List<ConsumerInfo> list = new ArrayList<>();
        if (null == containers) {
            return list;
        }
        for (AbstractMessageListenerContainer container : containers) {
            ConsumerInfo info = new ConsumerInfo();
            info.setName(container.getListenerId());
            // For example, queues "orders" and "refunds" become "orders,refunds".
            info.setQueueNames(String.join(",", container.getQueueNames()));
            // Read on each call, so the list shows the container's current state.
            info.setRunning(container.isRunning());
            list.add(info);
        }
        return list;
    }
}
