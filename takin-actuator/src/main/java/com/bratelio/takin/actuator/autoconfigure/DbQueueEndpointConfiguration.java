/*
 * Adds two database-queue menu entries and builds a queue endpoint plus its MVC wrapper for the
 * management context. It applies only to web applications that have a ConsumerQueueHandler class
 * and bean and exactly one ActuatorMenuController. It also requires that
 * bratelio.dbqueue.consumer.enabled is not false; a missing property counts as enabled. Ordering
 * after DbQueueConsumerAutoConfiguration lets the ConsumerQueueHandler condition and the
 * endpoint's dependencies see the consumer beans.
 */
package com.bratelio.takin.actuator.autoconfigure;

import com.bratelio.takin.actuator.ActuatorMenuController;
import com.bratelio.takin.actuator.endpoint.dbqueue.DbQueueEndpoint;
import com.bratelio.takin.actuator.endpoint.dbqueue.DbQueueMvcEndpoint;
import com.bratelio.takin.dbqueue.autoconfigure.DbQueueConsumerAutoConfiguration;
import com.bratelio.takin.dbqueue.autoconfigure.DbQueueProperties;
import com.bratelio.takin.dbqueue.consumer.ConsumerQueueHandler;
import com.bratelio.takin.dbqueue.consumer.dao.ConsumerQueueDAO;
import com.bratelio.takin.dbqueue.consumer.worker.BadQueueWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.actuate.autoconfigure.ManagementContextConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnSingleCandidate;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;

/**
* dbqueue
*/
@ManagementContextConfiguration
@ConditionalOnWebApplication
@ConditionalOnClass(ConsumerQueueHandler.class)
@ConditionalOnBean(ConsumerQueueHandler.class)
@ConditionalOnSingleCandidate(ActuatorMenuController.class)
@AutoConfigureAfter({ActuatorAutoConfiguration.class, DbQueueConsumerAutoConfiguration.class})
@ConditionalOnProperty(value = "bratelio.dbqueue.consumer.enabled", matchIfMissing = true)
public class DbQueueEndpointConfiguration {
  private static final Logger log = LoggerFactory.getLogger(DbQueueEndpointConfiguration.class);

  // Runs once, when the configuration is created. register appends "#" plus the management context
  // path to each relative page, for example "db-queue-ui.html#/manage".
  public DbQueueEndpointConfiguration(ActuatorMenuController actuatorUIController) {
    actuatorUIController.register("数据库消息队列", "db-queue-ui.html");
    actuatorUIController.register("数据库失败消息队列", "db-queue-error-ui.html");
  }

  // Needs ConsumerQueueDAO, BadQueueWorker and DbQueueProperties beans; context startup fails if
  // any of them is absent. Skipped when the application defines its own DbQueueEndpoint.
  @Bean
  @ConditionalOnMissingBean
  public DbQueueEndpoint dbQueueEndpoint(
      ConsumerQueueDAO consumerQueueDAO,
      BadQueueWorker badQueueWorker,
      DbQueueProperties dbQueueProperties) {
    log.debug("DbQueueEndpoint auto config");
    return new DbQueueEndpoint(consumerQueueDAO, badQueueWorker, dbQueueProperties);
  }

  // Wraps whichever DbQueueEndpoint exists, the one above or one the application defines. It backs
  // off if a DbQueueMvcEndpoint is already defined.
  @Bean
  @ConditionalOnMissingBean
  @ConditionalOnBean(DbQueueEndpoint.class)
  public DbQueueMvcEndpoint dbQueueMvcEndpoint(DbQueueEndpoint dbQueueEndpoint) {
    log.debug("DbQueueMvcEndpoint auto config");
    return new DbQueueMvcEndpoint(dbQueueEndpoint);
  }
}
