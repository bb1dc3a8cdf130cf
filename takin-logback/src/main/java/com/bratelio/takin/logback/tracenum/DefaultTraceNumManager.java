/*
 * Builds the system part of the trace number from MiscUtil.genUniqueStr() without reading the
 * request, so gen(request) returns that string plus "-" and any upstream id.
 */
package com.bratelio.takin.logback.tracenum;

import com.bratelio.takin.logback.config.TraceProperties;
import com.bratelio.takin.logback.util.MiscUtil;

import javax.servlet.http.HttpServletRequest;

public class DefaultTraceNumManager extends AbstractTraceNumManager {

	public DefaultTraceNumManager(TraceProperties properties) {
		super(properties);
	}

	@Override
	public String buildTraceNumByRequest(HttpServletRequest request) {
		return MiscUtil.genUniqueStr();
	}
	
}
