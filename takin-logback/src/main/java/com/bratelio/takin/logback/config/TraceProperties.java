/*
 * Upstream trace-id settings with defaults: the request parameter or header name, a regex of
 * characters to strip, and a 32-character length cap.
 */
package com.bratelio.takin.logback.config;

/**
 * 链路号配置
 */
public class TraceProperties {

	/** 上游传递链路号的请求参数或 header 名 */
	private String traceId = "traceId";

	/** 上游链路号中需要去除的字符（正则） */
	private String invalidChars = "[^A-Za-z0-9_-]";

	/** 上游链路号的最大长度 */
	private int traceIdMaxLength = 32;

	public String getTraceId() {
		return traceId;
	}

	public String getInvalidChars() {
		return invalidChars;
	}

	public int getTraceIdMaxLength() {
		return traceIdMaxLength;
	}
}
