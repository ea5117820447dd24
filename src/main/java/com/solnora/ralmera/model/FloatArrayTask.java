package com.solnora.ralmera.model;

import com.solnora.ralmera.ai.AiTools;
import com.solnora.ralmera.ai.Straighten;

/**
 * Index callback over a float array; the case index picks the function that reads it.
 */
public final class FloatArrayTask implements P3.c_2 {

  public final int caseIndex;
  public final float[] floats;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param floats the array passed to the call
   * @param caseIndex which branch of `invoke` runs
   */
  public FloatArrayTask(final float[] floats, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.floats = floats;
  }

  /**
   * The argument must be a non-null Integer; it is unboxed before dispatch. The index is not
   * range-checked here, and any caseIndex above 2 runs squareElement.
   */
  @Override public final Object invoke(final Object p1) {
    final int caseIndex = this.caseIndex;
    final int i = (Integer)p1;
    final float[] floats = this.floats;
    switch(caseIndex) {
      case 0: return AutoPlace.floatAt(floats, i);
      case 1: return AiTools.isDetailRange(floats, i);
      case 2: return Straighten.squareSample(floats, i);
      default: return Straighten.squareElement(floats, i);
    }
  }
}
