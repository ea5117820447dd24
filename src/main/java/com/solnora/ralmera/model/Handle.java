package com.solnora.ralmera.model;

import kotlin.enums.EnumEntriesKt;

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
  private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
