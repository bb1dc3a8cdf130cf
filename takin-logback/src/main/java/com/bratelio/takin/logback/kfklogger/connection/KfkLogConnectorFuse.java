/*
 * Process-wide failure fuse kept in a single instance: failures are counted with their latest
 * time, and any successful send resets both.
 */
package com.bratelio.takin.logback.kfklogger.connection;

public class KfkLogConnectorFuse {
	
	private KfkLogConnectorFuse() {} 
	private static final KfkLogConnectorFuse instance = new KfkLogConnectorFuse();
    public static KfkLogConnectorFuse getInstance(){
        return instance;
    }
	
	public static boolean isFused(){
		// After the fifth failure at time t this stays true until t plus 3000 ms; a further
		// failure then reopens it for another 3 s, because the count never falls below five
		// without a reset.
		if(instance.failureTimes >= 5 && (System.currentTimeMillis() - instance.lastFailureTime) <= 1000 * 3){
			return true;
		}else{
			return false;
		}
	}
	
	private volatile int failureTimes = 0;
	
	private long lastFailureTime = 0;
	
	public static synchronized void recordFailure(){
		instance.failureTimes ++;
		instance.lastFailureTime = System.currentTimeMillis();
	}
	
	public static void reset(){
		instance.failureTimes = 0;
		instance.lastFailureTime = 0;
	}
}
