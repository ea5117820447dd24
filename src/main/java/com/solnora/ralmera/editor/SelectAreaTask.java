package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Area;

/**
 * Updates for the selected area through a select controller: a text, a boolean or a float value,
 * chosen by the case index.
 */
public final class SelectAreaTask implements P3.c_2 {

  public final SelectController controller;

  public final Area area;

  public final int caseIndex;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param controller the select controller passed to the call
   * @param area the area passed to the call
   * @param caseIndex which branch of `invoke` runs
   */
  public SelectAreaTask(
      final SelectController controller,
      final Area area,
      final int caseIndex) {
    super();
    this.controller = controller;
    this.area = area;
    this.caseIndex = caseIndex;
  }

  /**
   * The argument's type must match the branch: a String for 0, a Boolean for 1, and a Float for
   * any other value.
   */
  @Override public final Object invoke(final Object p1) {
    final int caseIndex = this.caseIndex;

    final Area area = this.area;
    switch(caseIndex) {
      case 0: return PhotoEditorKt.selectAreaText(controller, area, (String) p1);
      // The boolean and float casts unbox, so null throws NullPointerException, and a Double where
      // a Float is due throws ClassCastException.
      case 1: return SelectToolKt.setAreaSnap(controller, area, (boolean) p1);
      default: return SelectToolKt.setAreaFeather(controller, area, (float) (float) p1);
    }
  }
}
