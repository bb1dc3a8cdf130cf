/*
 * Keeps one static KafkaProducer for the whole process, built lazily from a server list on the
 * first send and rebuilt after a close. The closed flag marks a closed producer, and the
 * synchronized static methods keep creation and closing from interleaving.
 */
package com.bratelio.takin.logback.kfklogger.connection;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;

public class KfkLogConnector<K,V> {

	private static KafkaProducer<String,String> producer = null;
	
	private static AtomicBoolean closed = new AtomicBoolean(false);
	
	/**
	 * The servers argument is used only when a producer is built; while one is open, calls with a
	 * different server list reuse it.
	 */
	private synchronized static KafkaProducer<String,String> getProducter(String servers) throws Exception{
		if(producer == null || closed.get()) {
			Map<String, Object> map = getProps(servers);
			producer = new KafkaProducer<String,String>(map);
			closed.set(false); // 关闭后重新发送时只新建一个 producer
		}
		return producer;
	}
	
	private static Map<String, Object> getProps(String servers){
		Map<String, Object> map = new HashMap<>();
		map.put("bootstrap.servers", servers);
		map.put("metadata.max.age.ms", "300000");
		// With acks 0 and retries 0, a send does not wait for any broker acknowledgment and a
		// failed batch is not resent.
		map.put("acks", "0");
		map.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
		map.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
		map.put("client.id", "kafkalog");
		map.put("buffer.memory", "33554432");
		map.put("retries", "0");
		map.put("max.request.size", "1048576");
		map.put("receive.buffer.bytes", "32768");
		map.put("send.buffer.bytes", "131072");
		map.put("max.in.flight.requests.per.connection", "5");
		map.put("connections.max.idle.ms", "540000");
		map.put("retry.backoff.ms", "100");
		map.put("reconnect.backoff.ms", "3000");
		map.put("batch.size", "16384");
		// linger.ms 0 sends records as soon as possible instead of waiting to fill a batch.
		map.put("linger.ms", "0");
		map.put("request.timeout.ms", "15000");
		map.put("max.block.ms", "80000");
		// Partition choice for each record is delegated to KfkLogPartion.
		map.put("partitioner.class", "com.bratelio.takin.logback.kfklogger.connection.KfkLogPartion");
		return map;
	}
	
	public synchronized static void close(String env) throws Exception {
		if(!closed.get()) {
			// env is used as the server list, and only matters when no producer exists yet.
			getProducter(env).close(); // 先取到正在用的 producer，再标记关闭
			closed.set(true);
		}
	}
	
    public synchronized static void close(String env, long timeout, TimeUnit timeUnit) throws Exception {
    	if(!closed.get()) {
			// Waits at most the given timeout for buffered records to go out before closing.
			getProducter(env).close(timeout,timeUnit);
			closed.set(true);
		}
	}

	public static void send(String servers, String topic, String key, String value) 
			throws Exception{
		// The returned future is ignored, so only exceptions thrown by send itself, such as
		// blocking past max.block.ms, reach the caller.
		getProducter(servers).send(new ProducerRecord<String,String>(topic,key,value));
	}
}
