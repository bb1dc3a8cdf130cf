/*
 * Starts an auto-configured web application on a random port with two RabbitMQ listener containers
 * that are never started, then checks the endpoints built on them. The actuator UI must link the
 * RabbitMQ page, and the consumer list must report each container's bean name, its joined queue
 * names and its running state. The retry cache must pause and resume. The assertions share state,
 * so each status check depends on the call just before it.
 */
package com.bratelio.takin.actuator;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = RabbitmqEndpointTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "management.security.enabled=false")
public class RabbitmqEndpointTest {

    @Configuration
    @EnableAutoConfiguration
    static class App {
        private static SimpleMessageListenerContainer container(ConnectionFactory connectionFactory, String... queues) {
            SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
            container.setQueueNames(queues);
            // Without auto-startup the containers stay stopped when the context refreshes, which
            // is why both entries expect running false.
            container.setAutoStartup(false);
            return container;
        }

        @Bean
        SimpleMessageListenerContainer orders(ConnectionFactory connectionFactory) {
            return container(connectionFactory, "orders");
        }

        @Bean
        SimpleMessageListenerContainer refunds(ConnectionFactory connectionFactory) {
            // Two queues here show the list joined with a comma, as in refunds,refunds.retry.
            return container(connectionFactory, "refunds", "refunds.retry");
        }
    }

    @Autowired
    TestRestTemplate rest;

    @Test
    public void listsConsumersAndPausesAndResumesRetryCache() {
        assertThat(rest.getForObject("/actuator-ui/", String.class)).contains("rabbitmq-ui.html#");
        assertThat(rest.getForObject("/rabbitmq_consumer", String.class)).contains(
                "{\"name\":\"orders\",\"queueNames\":\"orders\",\"running\":false}",
                "{\"name\":\"refunds\",\"queueNames\":\"refunds,refunds.retry\",\"running\":false}");

        // Pause and resume each answer true; status reads true while paused and false after
        // resume.
        assertThat(rest.postForObject("/rabbitmq_retry_cache/pause", null, String.class)).isEqualTo("true");
        assertThat(rest.getForObject("/rabbitmq_retry_cache/status", String.class)).isEqualTo("true");
        assertThat(rest.postForObject("/rabbitmq_retry_cache/resume", null, String.class)).isEqualTo("true");
        assertThat(rest.getForObject("/rabbitmq_retry_cache/status", String.class)).isEqualTo("false");
    }
}
