package com.solnora.ralmera.editor;

import java.util.List;

/**
 * List transform carrying an index; the case index picks the CollageEditorKt function it runs.
 */
public final class CollageListTask implements P3.c_2 {

  public final int caseIndex;
  public final int index;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param index the index passed to the call
   * @param caseIndex which branch of `invoke` runs
   */
  public CollageListTask(final int index, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.index = index;
  }

  /**
   * The argument is cast to List before dispatch, so a non-list throws ClassCastException.
   * caseIndex 0 resets the cell at index; every other value clears it.
   */
  @Override public final Object invoke(final Object p1) {
    final int caseIndex = this.caseIndex;
    final int index = this.index;
    final List list = (List)p1;
    switch(caseIndex) {
      case 0: return CollageEditorKt.resetCellAt(index, list);
      default: return CollageEditorKt.clearCellAt(index, list);
    }
  }
}
