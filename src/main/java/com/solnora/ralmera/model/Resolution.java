package com.solnora.ralmera.model;

import kotlin.enums.EnumEntriesKt;

/**
 * A named export tier: a short label ("720p") and the pixel count of the short side.
 */
public enum Resolution {
  P720("720p", 720),
  P1080("1080p", 1080),
  /**
   * The label is display text and is not derived from shortSide. P2160 shows "4K" while reporting
   * 2160.
   */
  P2160("4K", 2160);

  private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  private final String label;

  private final int shortSide;

  Resolution(final java.lang.String label, final int shortSide) {
    this.label = label;
    this.shortSide = shortSide;
  }

  public final String getLabel() { return label; }

  public final int getShortSide() {
    return shortSide;
  }

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
