/*
 * Registers the ClickHouse DataSource for the application. Connection settings are bound from
 * spring.datasource properties and combined with the spring.datasource.url value in a balanced
 * data source.
 */
package com.bratelio.shanhui.config;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.yandex.clickhouse.BalancedClickhouseDataSource;
import ru.yandex.clickhouse.settings.ClickHouseProperties;

@Configuration
public class ClickHouseDataSourceConfig {
    @Value("${spring.datasource.url}")
    private String URL;

    @Bean
    @ConfigurationProperties(prefix="spring.datasource")
    public ClickHouseProperties connectionSettings(){
        return new ClickHouseProperties();
    }
    @Bean
    public DataSource clickHouseDataSource(){
        // Calling connectionSettings() here goes through the configuration proxy, so it reuses the
        // bound settings bean rather than a fresh, empty instance.
        return new BalancedClickhouseDataSource(URL, connectionSettings());
    }


}
