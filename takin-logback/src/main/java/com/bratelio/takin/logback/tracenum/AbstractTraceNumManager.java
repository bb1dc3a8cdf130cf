/*
 * Resolves a trace number for an HTTP request and binds it to, or removes it from, the SLF4J MDC
 * under DEFAULT_TRADE_NUM. gen(request) first reuses a number cached on the request or already in
 * the MDC. Otherwise it takes a subclass-built number and appends a cleaned, length-capped
 * upstream id. gen does not write to the MDC, so callers bind the result with beginTrace and clear
 * it with endTrace on the same thread.
 */
package com.bratelio.takin.logback.tracenum;

import com.bratelio.takin.logback.config.TraceProperties;
import com.bratelio.takin.logback.util.MiscUtil;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.MDC;

public abstract class AbstractTraceNumManager implements ITraceNumManager {

	private final TraceProperties properties;

	/**
	 * 存放在request中用于保存生成的tradeNum的属性key
	 */
	private static final String REQUEST_TRACE_NUM_ATTR = "LOGBACK_TRACE_NUM";

	public AbstractTraceNumManager(TraceProperties properties) {
		this.properties = properties;
	}

	@Override
	public String gen(HttpServletRequest request) {
		/** request上下文有链路号，则直接返回 */
		String traceNum = (String) request.getAttribute(REQUEST_TRACE_NUM_ATTR);
		if (null != traceNum && !traceNum.isEmpty()) {
			return traceNum;
		}
		/** 从MDC中获取已经存在的链路号 */
		traceNum = MDC.get(DEFAULT_TRADE_NUM);
		if (null != traceNum && !traceNum.isEmpty()) {
			return traceNum;
		}
		/** 上游传递过来的链路号，先从参数取，再去header头取 */
		String requestId = request.getParameter(properties.getTraceId());
		// The parameter wins over the header; a parameter that is blank after trimming falls back
		// to the header.
		if(null == requestId || requestId.trim().isEmpty()){
			requestId = request.getHeader(properties.getTraceId());
		}
		/** 生成traceNum */
		traceNum = buildTraceNumByRequest(request);
		if (null != requestId && !requestId.isEmpty()) {
			String invalid = properties.getInvalidChars();
			if(null == invalid || invalid.isEmpty()){
				invalid = "[^A-Za-z0-9_-]";
			}
			/** 将上游传递过来的链路号去除非法字符串，防止注入 */
			requestId = requestId.replaceAll(invalid, "");
			/** 最大长度限制 */
			final int len = properties.getTraceIdMaxLength();
			// A cap of zero or less disables truncation; with a cap of 4, "ab#cdef" is cleaned to
			// "abcdef" and cut to "abcd".
			if(len > 0 && requestId.length() > len){
				requestId = requestId.substring(0, len);
			}
			/**
			 * 最终的链路号等于 系统生成的链路号 + "-" + 上游传递过来的链路号
			 */
			traceNum = traceNum.concat(CONCAT_CHAR).concat(requestId);
		}
		// Caching on the request makes later gen calls for the same request return this value.
		request.setAttribute(REQUEST_TRACE_NUM_ATTR, traceNum);
		return traceNum;
	}

	/**
	 * 根据请求信息，系统默认生成一个链路号
	 */
	public abstract String buildTraceNumByRequest(HttpServletRequest request);

	@Override
	public String gen(String prefix) {
		// A null prefix yields the bare unique string instead of "null…".
		if(null == prefix){
			return MiscUtil.genUniqueStr();
		}
		return prefix + MiscUtil.genUniqueStr();
	}

	@Override
	public String getTraceNum() {
		return MDC.get(DEFAULT_TRADE_NUM);
	}

	@Override
	public void beginTrace(String traceNum) {
		MDC.put(DEFAULT_TRADE_NUM, traceNum);
	}

	@Override
	public void endTrace() {
		// Clears the thread-bound value so a reused thread does not log a stale number.
		MDC.remove(DEFAULT_TRADE_NUM);
	}
	
}
