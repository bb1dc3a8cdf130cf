/*
 * Logback appender that turns each event into text with the MangoPatternLayout and hands it to
 * KfkLogService.sendData, which sends it to Kafka on a pool thread. Events from loggers whose
 * names contain either excluded string are dropped, so Kafka client logging is not fed back into
 * this appender.
 */
package com.bratelio.takin.logback.kfklogger.appender;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import com.bratelio.takin.logback.kfklogger.connection.KfkLogService;
import com.bratelio.takin.logback.layout.MangoPatternLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KfkMsgAppender extends AppenderBase<ILoggingEvent> {
    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(KfkMsgAppender.class);
    
    private static final String[] exludes = {"com.bratelio.logger","org.apache.kafka"};
    
    /** The topic. */
    private String topic = "sxf-kfk-log";
    
    /** The mango pattern layout. */
    private MangoPatternLayout layout;
    
    private String servers;

    @Override
    public void append(ILoggingEvent event) {
        try {
            // contains matches anywhere in the logger name, so "org.apache.kafka.clients.producer"
            // is excluded too.
            if (event == null || event.getLoggerName().contains(exludes[0]) || event.getLoggerName().contains(exludes[1])) {
                return;
            }
            String data = layout.doLayout(event);
            if (null != data && !"".equals(data)) {
                // servers has no default, so nothing is sent until setServers is called; topic
                // defaults but can be set to null.
                if(null != topic && null != servers) {
                	// The key is the text's hash code, so identical formatted lines always carry
                	// the same key.
                	KfkLogService.sendData(servers, topic, String.valueOf(data.hashCode()), data);
                }
            }
        } catch (final Exception e) {
            // Every exception is logged and swallowed, so logging never throws into the
            // application's calling thread.
            LOG.error("KafkaMsgAppender_error", e);
        }
    }
    
    /**
     * Sets the topic.
     * @param topic the new topic
     */
    public void setTopic(String topic) {
        this.topic = topic;
    }
    
    /**
     * 设置kafka集群地址
     * @param servers
     */
    public void setServers(String servers) {
    	this.servers = servers;
    }
    
    /**
     * Sets the layout.
     * @param layout the new layout
     */
    public void setLayout(MangoPatternLayout layout) {
        this.layout = layout;
    }
}
