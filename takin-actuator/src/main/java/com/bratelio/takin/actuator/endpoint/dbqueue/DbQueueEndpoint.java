/*
 * Holds the dependencies that the db-queue MVC wrapper reads: a consumer queue DAO, a bad-queue
 * worker and the db-queue properties. All three are fixed at construction and exposed through
 * getters, and its own invoke does not produce data.
 */
package com.bratelio.takin.actuator.endpoint.dbqueue;

import com.bratelio.takin.dbqueue.autoconfigure.DbQueueProperties;
import com.bratelio.takin.dbqueue.consumer.dao.ConsumerQueueDAO;
import com.bratelio.takin.dbqueue.consumer.worker.BadQueueWorker;

import java.util.List;

import org.springframework.boot.actuate.endpoint.AbstractEndpoint;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @类名称 DbQueueEndpoint
 * @类描述 db-queue 端点，供 DbQueueMvcEndpoint 包装使用
 */
@ConfigurationProperties(
        prefix = "endpoints.db-queue"
)
public class DbQueueEndpoint extends AbstractEndpoint<List<DbQueueVO>> {

    private final ConsumerQueueDAO consumerQueueDAO;

    private final BadQueueWorker badQueueWorker;

    private final DbQueueProperties dbQueueProperties;
    public static final String PREFIX = "endpoints.db-queue";

    public DbQueueEndpoint(ConsumerQueueDAO consumerQueueDAO, BadQueueWorker badQueueWorker, DbQueueProperties properties) {
        // Registers the endpoint under id "db_queue", marked sensitive and enabled by default
        // through AbstractEndpoint's constructor.
        super("db_queue", true, true);
        this.consumerQueueDAO = consumerQueueDAO;
        this.badQueueWorker = badQueueWorker;
        this.dbQueueProperties = properties;
    }

    @Override
    public List<DbQueueVO> invoke() {
        // Every request is served by the MVC wrapper's mapped methods, so calling invoke directly
        // fails with UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public ConsumerQueueDAO getConsumerQueueDAO() {
        return consumerQueueDAO;
    }

    public BadQueueWorker getBadQueueWorker() {
        return badQueueWorker;
    }

    public DbQueueProperties getDbQueueProperties() {
        return dbQueueProperties;
    }
}
