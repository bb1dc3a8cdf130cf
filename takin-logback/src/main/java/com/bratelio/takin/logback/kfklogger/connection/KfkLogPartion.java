/*
 * Kafka partitioner that hashes the key bytes with murmur2, makes the hash non-negative and takes
 * it modulo the topic's partition count; close and configure do nothing.
 */
package com.bratelio.takin.logback.kfklogger.connection;

import java.util.Map;

import org.apache.kafka.clients.producer.Partitioner;
import org.apache.kafka.common.Cluster;
import org.apache.kafka.common.utils.Utils;

/**
 * 按消息 key 选择分区
 */
public class KfkLogPartion implements Partitioner {

	@Override
	public int partition(String topic, Object key, byte[] keyBytes, Object value, byte[] valueBytes, Cluster cluster) {
		int partitions = cluster.partitionsForTopic(topic).size();
		// Keyless records, or topics with no partitions listed, go to partition 0, which also
		// avoids a modulo by zero.
		if (keyBytes == null || partitions == 0) {
			return 0;
		}
		return Utils.toPositive(Utils.murmur2(keyBytes)) % partitions;
	}

	@Override
	public void close() {
	}

	@Override
	public void configure(Map<String, ?> configs) {
	}
}
