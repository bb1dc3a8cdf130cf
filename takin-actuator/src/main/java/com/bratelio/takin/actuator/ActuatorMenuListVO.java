/*
 * A menu entry holding a title and a URL, with accessors generated by Lombok.
 */
package com.bratelio.takin.actuator;

import lombok.Data;

/**
 * Actuator前端菜单项
 */
@Data
public class ActuatorMenuListVO {

    private String title;

    private String url;

}
