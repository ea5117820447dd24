package com.solnora.ralmera.model;

import W1.f_2;

/**
 * Handles an overlay can be manipulated by.
 */
public enum Handle {
  DELETE,
  EDIT,
  FLIP,
  SCALE;

  /**
   * Built once from values(), so getEntries lists handles in declaration order.
   */
  private static final I3.a_2 $ENTRIES = f_2.r(values());

  public static I3.a_2 getEntries() {
    return $ENTRIES;
  }
}
