/*
 * Registers a Druid monitoring menu entry whose absolute link points at Druid's stat-view index
 * page on this host. It applies only to web applications that have a DruidStatProperties class and
 * bean and exactly one ActuatorMenuController. It defines no beans.
 */
package com.bratelio.takin.actuator.autoconfigure;

import com.alibaba.druid.spring.boot.autoconfigure.properties.DruidStatProperties;
import com.bratelio.takin.actuator.ActuatorMenuController;
import com.bratelio.takin.util.net.InetUtil;

import org.springframework.boot.actuate.autoconfigure.ManagementContextConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnSingleCandidate;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.ServerProperties;

/**
 * druid auto config
 */
@ManagementContextConfiguration
@ConditionalOnWebApplication
@ConditionalOnClass(DruidStatProperties.class)
@ConditionalOnBean(DruidStatProperties.class)
@ConditionalOnSingleCandidate(ActuatorMenuController.class)
@AutoConfigureAfter(ActuatorAutoConfiguration.class)
public class DruidAutoConfiguration {

    public DruidAutoConfiguration(ActuatorMenuController menuController,
            ServerProperties serverProperties,
            DruidStatProperties druidStatProperties) {


        String port = null == serverProperties.getPort() ? "8080" : String.valueOf(serverProperties.getPort());
        // Context path "/app" becomes "/app/" and no context path becomes "/", so the Druid prefix
        // can follow directly.
        String contextPath = null != serverProperties.getContextPath() ? serverProperties.getContextPath() + "/" : "/";
        String ip = InetUtil.findFirstNonLoopbackAddress().getHostAddress();
        menuController.register("Druid监控",
                "http://" + ip + ":" + port + contextPath + getUrlPrefix(druidStatProperties) + "index.html");
    }


    /**
     * 获取DruidStat前缀
     */
    private String getUrlPrefix(DruidStatProperties druidStatProperties) {
        DruidStatProperties.StatViewServlet config = druidStatProperties.getStatViewServlet();
        String urlPattern;
        if (config.getUrlPattern() != null) {
            urlPattern = config.getUrlPattern();
            urlPattern = urlPattern.substring(1, urlPattern.length() - 1);
        } else {
            urlPattern = "druid/";
        }
        return urlPattern;
    }


}
