/*
 * Encoder that uses the layout inherited from LayoutWrappingEncoder but returns its output as a
 * String through doEncodeMsg. The charset is only stored here and is not applied when producing
 * that string.
 */
package com.bratelio.takin.logback.kfklogger.appender;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.encoder.LayoutWrappingEncoder;

import com.bratelio.takin.logback.layout.MangoPatternLayout;

import java.nio.charset.Charset;

public class KfkMsgEncoder extends LayoutWrappingEncoder<ILoggingEvent>{
	
	/** 字符集 */
	private Charset charset;
	
	public KfkMsgEncoder() {}
	
	public String doEncodeMsg(ILoggingEvent event) {
		if (layout != null) {
            return layout.doLayout(event);
        }
        // Null when neither the constructor nor the inherited layout setter supplied a layout.
        return null;
	}
	
	public KfkMsgEncoder(MangoPatternLayout layout, Charset charset) {
        this.layout = layout;
        this.charset = charset;
	}
	
	public void setCharset(Charset charset) {
		this.charset = charset;
	}
	
	public Charset getCharset() {
		return charset;
	}
	
}
