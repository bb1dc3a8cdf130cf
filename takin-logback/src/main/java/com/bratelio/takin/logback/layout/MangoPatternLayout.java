package com.bratelio.takin.logback.layout;

import ch.qos.logback.classic.PatternLayout;

/**
 * 日志输出格式，在 logback 配置中通过 pattern 设置
 */
public class MangoPatternLayout extends PatternLayout {
}
