/*
 * Adds a "hostAddress" property to the Spring environment, set to the first non-loopback IP
 * address that InetUtil finds. The map is appended last among property sources, so any source
 * already defining hostAddress takes precedence.
 */
package com.bratelio.takin.logback.config;

import com.bratelio.takin.util.net.InetUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;

public class TraceEnvironmentPostProcessor implements EnvironmentPostProcessor, Ordered {
	
    /**
     * HIGHEST_PRECEDENCE plus nine places this processor near the front of the ordered
     * post-processors, while leaving room for lower values to run first.
     */
    private int order = Ordered.HIGHEST_PRECEDENCE + 9;
    
	@Override
	public int getOrder() {
		return this.order;
	}

	@Override
	public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        Map<String, Object> map = new LinkedHashMap<>();
        String ip = InetUtil.findFirstNonLoopbackAddress().getHostAddress();
        map.put("hostAddress", ip);
        PropertySource<?> propertySource = new MapPropertySource("bratelio.logback.trace.env", map);
        // addLast gives this source the lowest priority among those present when it runs.
        environment.getPropertySources().addLast(propertySource);
	}
	
}
