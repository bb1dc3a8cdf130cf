/*
 * Binds bratelio.actuator.menus to extra menu entries, which ActuatorAutoConfiguration registers
 * before the built-in ones.
 */
package com.bratelio.takin.actuator;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = ActuatorProperties.PREFIX)
@Data
public class ActuatorProperties {
	public static final String PREFIX = "bratelio.actuator";

	private ActuatorMenuListVO[] menus;

}
