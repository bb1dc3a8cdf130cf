/*
 * Stand-in for the maker's db-queue library, which no registry serves: only what takin-actuator calls.
 */
package com.bratelio.takin.dbqueue.autoconfigure;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "bratelio.dbqueue")
public class DbQueueProperties {

    /** 队列表个数 */
    private Integer queueTableCount = 1;
}
