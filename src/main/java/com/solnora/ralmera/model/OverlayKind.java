package com.solnora.ralmera.model;

import W1.f_2;

/**
 * A project overlay's kind.
 */
public enum OverlayKind {
  TEXT,
  STICKER,
  WATERMARK;

  /**
   * Created once from values(); getEntries keeps declaration order.
   */
  private static final I3.a_2 $ENTRIES = f_2.r(values());

  public static I3.a_2 getEntries() {
    return $ENTRIES;
  }
}
