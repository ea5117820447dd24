package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.CropRect;
import com.solnora.ralmera.model.Project;

/**
 * Crop-rect callbacks; the case index picks the PhotoEditorKt function it runs.
 */
public final class CropRectTask implements P3.c_2 {

  public final int caseIndex;

  public final CropRect rect;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param rect the crop rect passed to the call
   * @param caseIndex which branch of `invoke` runs
   */
  public CropRectTask(final CropRect rect, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.rect = rect;
  }

  /**
   * The argument type depends on the branch: a Y0.x_2 for 0, and a Project for 1 and every other
   * value. A mismatch throws ClassCastException.
   */
  @Override public final Object invoke(final Object p1) {
    final int caseIndex = this.caseIndex;
    final CropRect rect = this.rect;
    switch(caseIndex) {
      case 0: return PhotoEditorKt.cropRectLayer(rect, (Y0.x_2) p1);
      case 1: return PhotoEditorKt.applyCropRect(rect, (Project) p1);
      default: return PhotoEditorKt.cropProject(rect, (Project) p1);
    }
  }
}
