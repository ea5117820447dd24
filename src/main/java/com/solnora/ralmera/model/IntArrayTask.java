package com.solnora.ralmera.model;

/**
 * Index callback over an int array; the case index picks the AutoPlace function that reads it.
 */
public final class IntArrayTask implements P3.c_2 {

  public final int caseIndex;
  public final int[] ints;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param ints the array passed to the call
   * @param caseIndex which branch of `invoke` runs
   */
  public IntArrayTask(final int[] ints, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.ints = ints;
  }

  /**
   * The argument must be a non-null Integer, unboxed before dispatch. caseIndex 0 calls intAt and
   * any other value calls squaredIntAt, both with the same array.
   */
  @Override public final Object invoke(final Object p1) {
    final int caseIndex = this.caseIndex;
    final int i = (Integer)p1;
    final int[] ints = this.ints;
    switch(caseIndex) {
      case 0: return AutoPlace.intAt(ints, i);
      default: return AutoPlace.squaredIntAt(ints, i);
    }
  }
}
