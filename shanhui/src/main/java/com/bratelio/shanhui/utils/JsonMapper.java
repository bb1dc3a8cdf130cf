/*
 * Wraps a Jackson ObjectMapper whose output leaves out properties according to the chosen
 * inclusion rule. Two shared instances are built once, when the class loads. toJson and fromJson
 * both log a warning and return null on failure, so callers must treat null as failure.
 */
package com.bratelio.shanhui.utils;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jackson 的简单封装
 */
public class JsonMapper {

    private static final Logger log = LoggerFactory.getLogger(JsonMapper.class);

    /**
     * The accessors return these same objects, so all callers share one ObjectMapper per rule.
     */
    private static final JsonMapper NON_DEFAULT = new JsonMapper(Include.NON_DEFAULT);
    private static final JsonMapper NON_EMPTY = new JsonMapper(Include.NON_EMPTY);

    private final ObjectMapper mapper;

    public JsonMapper(Include include) {
        mapper = new ObjectMapper();
        mapper.setSerializationInclusion(include);
        // JSON fields with no matching property are skipped instead of failing the whole read.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    /**
     * 不输出 null、空值及默认值的属性
     */
    public static JsonMapper nonDefaultMapper() {
        return NON_DEFAULT;
    }

    /**
     * 不输出 null 及空值的属性
     */
    public static JsonMapper nonEmptyMapper() {
        return NON_EMPTY;
    }

    public String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            log.warn("write to json string error: {}", object, e);
            return null;
        }
    }

    /**
     * 字符串为空或格式错误时返回 null
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        // A blank or whitespace-only string gives null without calling Jackson.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            log.warn("parse json string error: {}", json);
            return null;
        }
    }
}
