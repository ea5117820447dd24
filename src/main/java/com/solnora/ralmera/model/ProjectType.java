/*
 * Declares three project kinds and a cached list of them.
 */
package com.solnora.ralmera.model;

import kotlin.enums.EnumEntriesKt;

/** The kind of a project. */
public enum ProjectType {
  VIDEO,
  PHOTO,
  COLLAGE;

  /**
   * Filled once, in declaration order.
   */
  private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
