/*
 * Form modes whose int value is their declaration position, 0 for Add up to 3 for Unknown.
 */
package com.mibenex.base.core.enums;

public enum FormAction {
  Add,
  Edit,
  View,
  Unknown;

  public int getValue() {
    return this.ordinal();
  }

  public static FormAction forValue(int value) {
    return values()[value];
  }

  /**
   * The input is trimmed and then matched against the exact constant name, with case counted. For
   * example, " Edit " gives Edit, while "edit", null or an unknown name gives null.
   */
  public static FormAction getEnumFromString(String string) {
    if (string != null) {
      try {
        return Enum.valueOf(FormAction.class, string.trim());
      } catch (IllegalArgumentException ex) {
        return null;

      }
    }
    return null;
  }

}
