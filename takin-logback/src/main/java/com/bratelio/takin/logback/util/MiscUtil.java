/*
 * Returns a random UUID as 32 hex characters, its four hyphens removed.
 */
package com.bratelio.takin.logback.util;

import java.util.UUID;

public class MiscUtil {

	/**
	 * 32 位不重复字符串
	 */
	public static String genUniqueStr() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
