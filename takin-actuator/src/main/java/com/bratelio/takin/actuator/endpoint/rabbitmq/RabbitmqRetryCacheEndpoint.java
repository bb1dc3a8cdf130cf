/*
 * Holds a pause flag, unpaused at start, and exposes it as actuator endpoint rabbitmq_retry_cache,
 * whose invoke() reports the flag. pause() and resume() change it with compareAndSet, so if two
 * calls race for the same change, only one of them returns true.
 */
package com.bratelio.takin.actuator.endpoint.rabbitmq;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.boot.actuate.endpoint.AbstractEndpoint;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @类名称 RabbitmqRetryCacheEndpoint
 * @类描述 rabbitmq重试缓存消息端点：暂停、恢复及状态
 */
@ConfigurationProperties(prefix = "endpoints.rabbitmq-retry-cache")
public class RabbitmqRetryCacheEndpoint extends AbstractEndpoint<Boolean> {

    private final AtomicBoolean paused = new AtomicBoolean(false);

    public RabbitmqRetryCacheEndpoint() {
        super("rabbitmq_retry_cache", true, true);
    }

    /**
     * @return 本次调用是否由运行变为暂停
     */
    public boolean pause() {
        return paused.compareAndSet(false, true);
    }

    /**
     * @return 本次调用是否由暂停变为运行
     */
    public boolean resume() {
        return paused.compareAndSet(true, false);
    }

    public boolean isPaused() {
        return paused.get();
    }

    @Override
    public Boolean invoke() {
        return isPaused();
    }
}
