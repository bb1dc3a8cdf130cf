/*
 * Contract for enums that pair a code of type K with a display name.
 */
package com.bratelio.takin.data.enums;

public interface BaseEnum<K> {

  public K getCode();

  public String getDisplayName();

}
