/*
 * Hands log messages to a fixed pool of 50 threads, each task sending through KfkLogConnector and
 * updating the fuse. A message is dropped when the wait queue is over the limit or the fuse is
 * open.
 */
package com.bratelio.takin.logback.kfklogger.connection;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KfkLogService {

	private static final Logger LOG = LoggerFactory.getLogger(KfkLogService.class);
	
	private static final int QUEUEMXSIZE = 1000;
	
	private static ThreadPoolExecutor executorService = (ThreadPoolExecutor)Executors.newFixedThreadPool(50);
	
	public static ThreadPoolExecutor getExecutorService() {
		return executorService;
	}
	
	public static void sendData(String servers, String topic, String partion, String data) {
		// newFixedThreadPool's queue is unbounded, so this check is the only limit: with 1001
		// tasks waiting, new messages are discarded.
		if(executorService.getQueue().size() > KfkLogService.QUEUEMXSIZE){
   		 	LOG.error("线程等待队列超过最大值:{}",KfkLogService.QUEUEMXSIZE);
   		 	return;
   	 	}
		// While fused, the message is dropped without any log line.
		if(!KfkLogConnectorFuse.isFused()){
   		 	executorService.submit(()->{
   		 		try {
   		 			// partion is passed as the record key, not as a partition number.
   		 			KfkLogConnector.send(servers, topic, partion, data);
   		 			KfkLogConnectorFuse.reset();
   		 		}catch(Exception e) {
   		 			LOG.error("kafka 消息发送错误",e);
   		 			KfkLogConnectorFuse.recordFailure();
   		 		}
   		 	});
   	 	}
	}
}
