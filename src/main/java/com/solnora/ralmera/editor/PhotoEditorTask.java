package com.solnora.ralmera.editor;

import android.graphics.Bitmap;

import com.solnora.ralmera.model.Area;

/**
 * Zero-argument callback over an area, a bitmap and a draft; the case index picks the
 * PhotoEditorKt function it runs.
 */
public final class PhotoEditorTask implements P3.a_2 {

  /**
   * Fixed at construction. Only 0 has a branch of its own; every other value falls to the default.
   */
  public final int caseIndex;
  public final Area area;
  public final Bitmap bitmap;
  public final Draft draft;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param area the area passed to the call
   * @param bitmap the bitmap passed to the call
   * @param draft the draft passed to the call
   * @param caseIndex which branch of `invoke` runs
   */
  public PhotoEditorTask(
      final Area area,
      final Bitmap bitmap,
      final Draft draft,
      final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.area = area;
    this.bitmap = bitmap;
    this.draft = draft;
  }

  /**
   * Any caseIndex other than 0, including negatives, runs areaCropList. Both branches receive
   * area, bitmap and draft unchanged.
   */
  @Override public final Object invoke() {
    switch(caseIndex) {
      case 0: return PhotoEditorKt.areaBitmap(area, bitmap, draft);
      default: return PhotoEditorKt.areaCropList(area, bitmap, draft);
    }
  }
}
