package com.bratelio.takin.logback.tracenum;

import javax.servlet.http.HttpServletRequest;

/**
 * Implementations keep the number in MDC under DEFAULT_TRADE_NUM; CONCAT_CHAR joins the generated
 * number to the upstream id.
 */
public interface ITraceNumManager {
	
	/**
	 * 链路号（业务流水号）在MDC中存放的key值
	 */
	public static final String DEFAULT_TRADE_NUM = "tradenum";
	/**
	 * 拼装链路号的连接字符
	 */
	public static final String CONCAT_CHAR = "-";
	
	/**
	 * 根据请求生成链路号
	 * @param request
	 * @return
	 */
	String gen(HttpServletRequest request);
	
	/**
	 * 生成链路号
	 * @param prefix 期望的链路号前缀
	 * @return
	 */
	String gen(String prefix);
	
	/**
	 * 获取当前上下文的链路号
	 * @return
	 */
	String getTraceNum();

	/**
	 * 使用给定的链路号绑定到当前线程执行器中的MDC
	 *
	 * @param traceNum
	 */
	void beginTrace(String traceNum);

	/**
	 * 清除当前线程执行器中的MDC数据
	 */
	void endTrace();
}
