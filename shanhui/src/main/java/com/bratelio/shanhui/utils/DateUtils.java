/*
 * Date string helpers that build a new SimpleDateFormat on each call, so no formatter is shared
 * between threads.
 */
package com.bratelio.shanhui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 把日期字符串从一种格式转成另一种格式，为空返回 ""，无法解析时原样返回
     */
    public static String parse(String value, String fromPattern, String toPattern) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            // Both formats are lenient by default, and parse may stop before the end of the text,
            // so trailing characters after a matching date are ignored.
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String parseYYYYMMDDHHMMSS(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
