/*
 * Starts an application with a ConsumerQueueHandler bean, which is the condition for the db-queue
 * auto-configuration to provide ConsumerQueueDAO and BadQueueWorker. It then checks the /db_queue
 * endpoints: the table count, the listing of normal and failed messages with a limit, and the
 * rerun of chosen failed messages.
 */
package com.bratelio.takin.actuator;

import static org.assertj.core.api.Assertions.assertThat;

import com.bratelio.takin.dbqueue.Queue;
import com.bratelio.takin.dbqueue.consumer.ConsumerQueueHandler;
import com.bratelio.takin.dbqueue.consumer.ProcessResult;
import com.bratelio.takin.dbqueue.consumer.dao.ConsumerQueueDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = DbQueueEndpointTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"management.security.enabled=false", "bratelio.dbqueue.queue-table-count=2"})
public class DbQueueEndpointTest {

    @Configuration
    @EnableAutoConfiguration
    static class App {
        @Bean
        ConsumerQueueHandler handler() {
            // Succeeds unless the message data is "bad", and reports the error as "rejected "
            // followed by the id.
            return queue -> new ProcessResult(!"bad".equals(queue.getData()), "rejected " + queue.getId());
        }
    }

    @Autowired
    TestRestTemplate rest;
    @Autowired
    ConsumerQueueDAO consumerQueueDAO;

    private static Queue queue(long id, String data) {
        Queue queue = new Queue();
        queue.setId(id);
        queue.setType("order");
        queue.setData(data);
        return queue;
    }

    @Test
    public void listsQueuesAndRerunsChosenErrorMessages() {
        // Table 1 gets message 1 in the normal table and messages 2, 3 and 4 in the failed table;
        // only message 3 carries data that the handler rejects.
        consumerQueueDAO.put(1, queue(1, "ok"), false);
        consumerQueueDAO.put(1, queue(2, "ok"), true);
        consumerQueueDAO.put(1, queue(3, "bad"), true);
        consumerQueueDAO.put(1, queue(4, "ok"), true);

        assertThat(rest.getForObject("/actuator-ui/", String.class)).contains("db-queue-ui.html#", "db-queue-error-ui.html#");
        // The count comes from queue-table-count=2 in the test properties.
        assertThat(rest.getForObject("/db_queue/getTableCount", String.class)).isEqualTo("2");
        // A fresh message has 0 retries and a null error, and its createTime is rendered as a
        // yyyy-MM-dd HH:mm:ss string.
        assertThat(rest.getForObject("/db_queue/get?index=1&limit=10", String.class))
                .containsPattern("\\[\\{\"id\":1,\"type\":\"order\",\"data\":\"ok\",\"retryTimes\":0,"
                        + "\"createTime\":\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\",\"error\":null}]");
        // With a limit of 2, only the first two failed messages come back: 2 and 3, but not 4.
        assertThat(rest.getForObject("/db_queue/getError?index=1&limit=2", String.class))
                .contains("\"id\":2", "\"id\":3").doesNotContain("\"id\":4");

        // Only ids 2 and 3 are rerun. Message 2 succeeds, and the response lists only the error of
        // message 3.
        assertThat(rest.getForObject("/db_queue/executeErrorQueue?index=1&limit=10&ids=2&ids=3", String.class))
                .isEqualTo("[\"rejected 3\"]");
        // Message 2 has left the failed table. Message 3 stays with 1 retry and its error
        // recorded, and message 4 is unchanged.
        assertThat(rest.getForObject("/db_queue/getError?index=1&limit=10", String.class))
                .contains("\"id\":3,\"type\":\"order\",\"data\":\"bad\",\"retryTimes\":1,", "\"error\":\"rejected 3\"", "\"id\":4")
                .doesNotContain("\"id\":2");
        // The failed-message page must call executeErrorQueue.
        assertThat(rest.getForObject("/actuator-ui/db-queue-error-ui.html", String.class)).contains("executeErrorQueue");
    }
}
