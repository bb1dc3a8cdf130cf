/*
 * Builds a real CacheHandler from a mocked cache manager, cloner and script parser. It puts one
 * entry into the handler's auto-load handler, then checks that the menu links the autoload cache
 * page and that GET /autoload_cache lists the entry.
 */
package com.bratelio.takin.actuator;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.jarvis.cache.CacheHandler;
import com.jarvis.cache.ICacheManager;
import com.jarvis.cache.annotation.Cache;
import com.jarvis.cache.aop.CacheAopProxyChain;
import com.jarvis.cache.clone.ICloner;
import com.jarvis.cache.script.AbstractScriptParser;
import com.jarvis.cache.to.AutoLoadConfig;
import com.jarvis.cache.to.CacheKeyTO;
import com.jarvis.cache.to.CacheWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = AutoloadCacheEndpointTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "management.security.enabled=false")
public class AutoloadCacheEndpointTest {

    @Configuration
    @EnableAutoConfiguration
    static class App {
        /**
         * The handler's destroy method runs when the test context closes.
         */
        @Bean(destroyMethod = "destroy")
        CacheHandler cacheHandler() throws Exception {
            AbstractScriptParser scriptParser = mock(AbstractScriptParser.class);
            // Mockito would return false by default; here every isAutoload query answers true.
            when(scriptParser.isAutoload(any(), any(), any(), any())).thenReturn(true);
            return new CacheHandler(mock(ICacheManager.class), scriptParser, new AutoLoadConfig(), mock(ICloner.class));
        }
    }

    @Autowired
    TestRestTemplate rest;
    @Autowired
    CacheHandler cacheHandler;

    @Test
    public void listsAutoLoadEntries() {
        CacheAopProxyChain chain = mock(CacheAopProxyChain.class);
        when(chain.getArgs()).thenReturn(new Object[]{1L});
        // Namespace shop, key user:1, no hash field and a wrapper expiring after 600, which the
        // endpoint must report as "expire":600.
        cacheHandler.getAutoLoadHandler().putIfAbsent(new CacheKeyTO("shop", "user:1", null), chain,
                mock(Cache.class), new CacheWrapper<>("tom", 600));

        // A CacheHandler bean is present here, unlike in ActuatorMenuTest, so the menu must link
        // the autoload cache page.
        assertThat(rest.getForObject("/actuator-ui/", String.class)).contains("autoload-cache-ui.html#");
        // No management context path is set here, so the endpoint is served from the root.
        assertThat(rest.getForObject("/autoload_cache", String.class))
                .contains("\"namespace\":\"shop\",\"key\":\"user:1\"", "\"expire\":600");
    }
}
