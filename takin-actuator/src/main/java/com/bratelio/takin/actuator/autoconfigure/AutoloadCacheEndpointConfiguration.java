/*
 * Adds an AutoloadCache menu entry and exposes the CacheHandler through an endpoint and its MVC
 * wrapper in the management context. It applies only to web applications that have a CacheHandler
 * class and bean and exactly one ActuatorMenuController. It also requires that
 * endpoints.autoload-cache.enabled is not set to false; a missing property counts as enabled.
 */
package com.bratelio.takin.actuator.autoconfigure;

import com.jarvis.cache.CacheHandler;
import com.bratelio.takin.actuator.ActuatorMenuController;
import com.bratelio.takin.actuator.endpoint.autoloadcache.AutoloadCacheEndpoint;
import com.bratelio.takin.actuator.endpoint.autoloadcache.AutoloadCacheMvcEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.actuate.autoconfigure.ManagementContextConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnSingleCandidate;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;

@ManagementContextConfiguration
@ConditionalOnWebApplication
@ConditionalOnClass(CacheHandler.class)
@ConditionalOnBean(CacheHandler.class)
@ConditionalOnSingleCandidate(ActuatorMenuController.class)
@AutoConfigureAfter(ActuatorAutoConfiguration.class)
@ConditionalOnProperty(value = "endpoints.autoload-cache.enabled", matchIfMissing = true)
public class AutoloadCacheEndpointConfiguration {
  private static final Logger log = LoggerFactory.getLogger(AutoloadCacheEndpointConfiguration.class);

  /**
   * Registration happens in the constructor, so the entry is added once, when this configuration
   * is created. Ordering after ActuatorAutoConfiguration lets the single-candidate condition find
   * the controller.
   */
  public AutoloadCacheEndpointConfiguration(ActuatorMenuController actuatorUIController) {
    // This is a relative link; register turns it into "autoload-cache-ui.html#" plus the
    // management context path.
    actuatorUIController.register("AutoloadCache", "autoload-cache-ui.html");
  }

  @Bean
  @ConditionalOnMissingBean
  public AutoloadCacheEndpoint autoloadCacheEndpoint(CacheHandler cacheHandler) {
    log.debug("AutoloadCacheEndpoint auto config");
    return new AutoloadCacheEndpoint(cacheHandler);
  }

  /**
   * Both beans back off if the application defines its own. The MVC wrapper also wraps an
   * AutoloadCacheEndpoint that the application supplies.
   */
  @Bean
  @ConditionalOnMissingBean
  @ConditionalOnBean(AutoloadCacheEndpoint.class)
  public AutoloadCacheMvcEndpoint autoloadCacheMvcEndpoint(AutoloadCacheEndpoint autoloadCacheEndpoint) {
    log.debug("AutoloadCacheMvcEndpoint auto config");
    return new AutoloadCacheMvcEndpoint(autoloadCacheEndpoint);
  }
}
