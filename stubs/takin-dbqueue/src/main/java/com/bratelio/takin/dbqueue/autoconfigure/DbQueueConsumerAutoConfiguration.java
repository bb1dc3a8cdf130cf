/*
 * Stand-in for the maker's db-queue library, which no registry serves: only what takin-actuator calls.
 */
package com.bratelio.takin.dbqueue.autoconfigure;

import com.bratelio.takin.dbqueue.consumer.ConsumerQueueHandler;
import com.bratelio.takin.dbqueue.consumer.dao.ConsumerQueueDAO;
import com.bratelio.takin.dbqueue.consumer.worker.BadQueueWorker;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnBean(ConsumerQueueHandler.class)
@EnableConfigurationProperties(DbQueueProperties.class)
public class DbQueueConsumerAutoConfiguration {

    @Bean
    public ConsumerQueueDAO consumerQueueDAO() {
        return new ConsumerQueueDAO();
    }

    @Bean
    public BadQueueWorker badQueueWorker(ConsumerQueueDAO consumerQueueDAO, ConsumerQueueHandler handler) {
        return new BadQueueWorker(consumerQueueDAO, handler);
    }
}
