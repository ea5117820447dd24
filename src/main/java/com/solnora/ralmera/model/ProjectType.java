package com.solnora.ralmera.model;

import W1.f_2;

/** The kind of a project. */
public enum ProjectType {
  VIDEO,
  PHOTO,
  COLLAGE;

  /**
   * Created once from values(); entries follow declaration order.
   */
  private static final I3.a_2 $ENTRIES = f_2.r(values());

  public static I3.a_2 getEntries() {
    return $ENTRIES;
  }
}
