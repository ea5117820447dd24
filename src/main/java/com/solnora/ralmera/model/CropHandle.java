package com.solnora.ralmera.model;

import kotlin.enums.EnumEntriesKt;

/**
 * A crop-box handle: the four corners, the four edges, MOVE and NONE. Each handle
 * reports which edges it moves.
 */
public enum CropHandle {
  TL,
  T,
  TR,
  R,
  BR,
  B,
  BL,
  L,
  MOVE,
  NONE;

  /**
   * Built once from values(), so getEntries follows declaration order.
   */
  private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  /**
   * A corner reports two edges (TL moves left and top), an edge handle reports one, and MOVE and
   * NONE report false for all four.
   */
  public final boolean getMovesLeft() {
    return this == TL || this == L || this == BL;
  }

  public final boolean getMovesTop() {
    return this == TL || this == T || this == TR;
  }

  public final boolean getMovesRight() {
    return this == TR || this == R || this == BR;
  }

  public final boolean getMovesBottom() {
    return this == BL || this == B || this == BR;
  }

  public final boolean isCorner() {
    return this == TL || this == TR || this == BR || this == BL;
  }

  public static kotlin.enums.EnumEntries getEntries() {
    return $ENTRIES;
  }
}
