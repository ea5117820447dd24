/*
 * Three overlay kinds, exposed through a cached entries list.
 */
package com.solnora.ralmera.model;

import kotlin.enums.EnumEntriesKt;

/**
 * A project overlay's kind.
 */
public enum OverlayKind {
  TEXT,
  STICKER,
  WATERMARK;

  /**
   * Built once at class load, in declaration order.
   */
  private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
