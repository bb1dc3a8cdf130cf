/*
 * Collects actuator UI menu entries in insertion order and returns them from GET /actuator-ui/.
 * Configuration classes call register while the context starts. getPath() supplies no path, so
 * ActuatorAutoConfiguration's handler-mapping customizer maps list() by reading its @GetMapping
 * through reflection.
 */
package com.bratelio.takin.actuator;

import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.boot.actuate.autoconfigure.ManagementServerProperties;
import org.springframework.boot.actuate.endpoint.Endpoint;
import org.springframework.boot.actuate.endpoint.mvc.MvcEndpoint;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
*
* 扩展Actuator用于生成Actuator前端菜单的Controller
*/
public class ActuatorMenuController implements MvcEndpoint {

    private Set<ActuatorMenuListVO> list;
    private final ManagementServerProperties managementServerProperties;

    public ActuatorMenuController(ManagementServerProperties managementServerProperties){
        this.managementServerProperties = managementServerProperties;
        this.list = new LinkedHashSet<ActuatorMenuListVO>();
    }

    /**
	* 注册菜单
     */
    public void register(String title, String url){
        ActuatorMenuListVO vo = new ActuatorMenuListVO();
        vo.setTitle(title);
        vo.setUrl(url);
        register(vo);
    }

    /**
	* 注册菜单
     */
    public void register(ActuatorMenuListVO vo){
		// This changes the given object itself: url "/info" with management context path "/manage"
		// becomes "/info#/manage". Registering the same object twice appends the suffix twice.
		vo.setUrl(vo.getUrl()+"#"+managementServerProperties.getContextPath());
        this.list.add(vo);
    }

	/**
 	 * 前端菜单列表
     */
    @ResponseBody
    @GetMapping("/actuator-ui/")
    public Set<ActuatorMenuListVO> list(){
        // Returns the live set, not a copy.
        return list;
    }

    @Override
    public boolean isSensitive() {
        return false;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public Class<? extends Endpoint> getEndpointType() {
        return null;
    }

}
