/*
 * Holds one timeline entry. Jackson builds it through the annotated constructor and skips unknown
 * JSON fields. The over flag gates two getters: when over is null, getOver reports false and
 * getPosition reports 0.
 */
package com.bratelio.shanhui.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.beans.ConstructorProperties;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

@Data
@JsonIgnoreProperties(ignoreUnknown=true)
public class Timeline {
	private static final Logger log = LoggerFactory.getLogger(Timeline.class);
	private String fullname;
	private Long position;
	private Long end;
	private Boolean over;

	// Without an over flag the position is reported as 0
	public Long getPosition() {
		// isEmpty is true for a Boolean only when it is null. An explicit false still returns the
		// stored position, so over=false with position=7 gives 7.
		if(ObjectUtils.isEmpty(this.over))
			return 0L;
		else
			return this.position;
	}

	public Boolean getOver() {
		if(ObjectUtils.isEmpty(this.over))
			return Boolean.FALSE;
		else
			return this.over;
	}

	/**
	 * Maps the parameters to JSON property names so Jackson can deserialize without a no-argument
	 * constructor.
	 */
	@ConstructorProperties({"fullname", "position", "end", "over"})
	public Timeline(String fullname, Long position, Long end, Boolean over) {
		this.fullname = fullname;
		this.position = position;
		this.end = end;
		this.over = over;
	}
}
