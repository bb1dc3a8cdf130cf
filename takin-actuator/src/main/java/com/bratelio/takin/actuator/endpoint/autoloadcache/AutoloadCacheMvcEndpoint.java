/*
 * Serves AutoloadCacheEndpoint over Spring MVC, answering GET on the endpoint's path with what
 * invoke() returns.
 */
package com.bratelio.takin.actuator.endpoint.autoloadcache;

import org.springframework.boot.actuate.endpoint.mvc.EndpointMvcAdapter;

/**
 * @类名称 AutoloadCacheMvcEndpoint
 * @类描述 AutoloadCache 自动加载队列mvc 端点
 */
public class AutoloadCacheMvcEndpoint extends EndpointMvcAdapter {

    public AutoloadCacheMvcEndpoint(AutoloadCacheEndpoint delegate) {
        super(delegate);
    }
}
