/*
 * Adds a RabbitMQ consumer menu entry and builds consumer and retry-cache endpoints with their MVC
 * wrappers for the management context. It applies to web applications that have the
 * AbstractMessageListenerContainer class and at least one ActuatorMenuController bean. It also
 * requires that endpoints.rabbitmq-consumer.enabled is not false; a missing property counts as
 * enabled. The constructor captures the listener containers once, and the consumer endpoint bean
 * then receives that array.
 */
package com.bratelio.takin.actuator.autoconfigure;

import com.bratelio.takin.actuator.ActuatorMenuController;
import com.bratelio.takin.actuator.endpoint.rabbitmq.RabbitmqConsumerEndpoint;
import com.bratelio.takin.actuator.endpoint.rabbitmq.RabbitmqConsumerMvcEndpoint;
import com.bratelio.takin.actuator.endpoint.rabbitmq.RabbitmqRetryCacheEndpoint;
import com.bratelio.takin.actuator.endpoint.rabbitmq.RabbitmqRetryCacheMvcEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.listener.AbstractMessageListenerContainer;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.actuate.autoconfigure.ManagementContextConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;

/**
 * rabbitmq消费者endpoint config
 *
 */
@ManagementContextConfiguration
@ConditionalOnWebApplication
@ConditionalOnClass(AbstractMessageListenerContainer.class)
@ConditionalOnBean({ActuatorMenuController.class})
@AutoConfigureAfter(ActuatorAutoConfiguration.class)
@ConditionalOnProperty(value = "endpoints.rabbitmq-consumer.enabled", matchIfMissing = true)
public class RabbitmqConsumerEndpointConfiguration {
  private static final Logger log = LoggerFactory.getLogger(RabbitmqConsumerEndpointConfiguration.class);
  // May be null when no containers are available; RabbitmqConsumerEndpoint receives it as it is.
  private final AbstractMessageListenerContainer[] containers;

  public RabbitmqConsumerEndpointConfiguration(ActuatorMenuController actuatorUIController,
      ObjectProvider<AbstractMessageListenerContainer[]> listenerContainer) {
    actuatorUIController.register("RabbitMQ消费者列表", "rabbitmq-ui.html");
    // getIfAvailable returns null when nothing is available, so either branch can leave containers
    // null.
    if (null != listenerContainer) {
      containers = listenerContainer.getIfAvailable();
    } else {
      containers = null;
    }
  }

  // Backs off if the application defines its own RabbitmqConsumerEndpoint. Nothing here checks
  // that any container exists.
  @Bean
  @ConditionalOnMissingBean
  public RabbitmqConsumerEndpoint rabbitmqConsumerEndpoint() {
    log.debug("RabbitmqConsumerEndpoint auto config");
    return new RabbitmqConsumerEndpoint(containers);
  }

  // Wraps whichever RabbitmqConsumerEndpoint exists, this one or one the application defines.
  @Bean
  @ConditionalOnMissingBean
  @ConditionalOnBean(RabbitmqConsumerEndpoint.class)
  public RabbitmqConsumerMvcEndpoint rabbitmqConsumerMvcEndpoint(
      RabbitmqConsumerEndpoint rabbitmqConsumerEndpoint) {
    log.debug("RabbitmqConsumerMvcEndpoint auto config");
    return new RabbitmqConsumerMvcEndpoint(rabbitmqConsumerEndpoint);
  }

  // Created without dependencies and without its own menu entry; only the conditions on the
  // configuration class gate it.
  @Bean
  @ConditionalOnMissingBean
  public RabbitmqRetryCacheEndpoint rabbitmqRetryCacheEndpoint() {
    return new RabbitmqRetryCacheEndpoint();
  }

  // Skipped if the application already defines a RabbitmqRetryCacheMvcEndpoint.
  @Bean
  @ConditionalOnMissingBean
  @ConditionalOnBean(RabbitmqRetryCacheEndpoint.class)
  public RabbitmqRetryCacheMvcEndpoint rabbitmqRetryCacheMvcEndpoint(
      RabbitmqRetryCacheEndpoint rabbitmqRetryCacheEndpoint) {
    return new RabbitmqRetryCacheMvcEndpoint(rabbitmqRetryCacheEndpoint);
  }
}
