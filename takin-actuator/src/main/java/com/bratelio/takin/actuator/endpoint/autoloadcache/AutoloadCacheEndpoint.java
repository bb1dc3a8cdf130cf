/*
 * Actuator endpoint with id autoload_cache that lists the entries in the CacheHandler's auto-load
 * queue. Each entry becomes one ordered map holding its namespace, key, hash field, expiry and
 * load statistics. Settings under endpoints.autoload-cache bind to the inherited endpoint
 * properties.
 */
package com.bratelio.takin.actuator.endpoint.autoloadcache;

import com.jarvis.cache.CacheHandler;
import com.jarvis.cache.to.AutoLoadTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.actuate.endpoint.AbstractEndpoint;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @类名称 AutoloadCacheEndpoint
 * @类描述 AutoloadCache 自动加载队列端点
 */
@ConfigurationProperties(prefix = "endpoints.autoload-cache")
public class AutoloadCacheEndpoint extends AbstractEndpoint<List<Map<String, Object>>> {

    private final CacheHandler cacheHandler;

    public AutoloadCacheEndpoint(CacheHandler cacheHandler) {
        // Id autoload_cache, which is also its MVC path; marked sensitive and enabled unless the
        // bound properties change that.
        super("autoload_cache", true, true);
        this.cacheHandler = cacheHandler;
    }

    @Override
    public List<Map<String, Object>> invoke() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (AutoLoadTO to : cacheHandler.getAutoLoadHandler().getAutoLoadQueue()) {
            // LinkedHashMap keeps the insertion order, so the JSON fields appear in this order;
            // getLoadCnt is published as loadCount.
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("namespace", to.getCacheKey().getNamespace());
            item.put("key", to.getCacheKey().getKey());
            item.put("hfield", to.getCacheKey().getHfield());
            item.put("expire", to.getExpire());
            item.put("requestTimes", to.getRequestTimes());
            item.put("loadCount", to.getLoadCnt());
            item.put("averageUseTime", to.getAverageUseTime());
            item.put("lastRequestTime", to.getLastRequestTime());
            item.put("lastLoadTime", to.getLastLoadTime());
            list.add(item);
        }
        return list;
    }
}
