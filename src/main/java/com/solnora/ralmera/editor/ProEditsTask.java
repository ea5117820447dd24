package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.AreaEdits;
import com.solnora.ralmera.model.ProEdits;
import com.solnora.ralmera.model.Project;

/**
 * Applies a ProEdits to a project or to area edits; the case index picks the PhotoEditorKt
 * function it runs.
 */
public final class ProEditsTask implements P3.c_2 {

  /**
   * Values below 0 or above 7 all fall through to clearAreaEdits, so a new case needs its own
   * label before the default.
   */
  public final int caseIndex;
  public final ProEdits edits;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param edits the ProEdits passed to the call
   * @param caseIndex which branch of `invoke` runs
   */
  public ProEditsTask(final ProEdits edits, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.edits = edits;
  }

  /**
   * Cases 0, 2, 4, 5 and 6 expect a Project. Cases 1, 3, 7 and any other value expect an
   * AreaEdits. A mismatched argument throws ClassCastException.
   */
  @Override public final Object invoke(final Object p1) {
    final int caseIndex = this.caseIndex;
    final ProEdits edits = this.edits;
    switch(caseIndex) {
      case 0: return PhotoEditorKt.applyProEdits2(edits, (Project) p1);
      case 1: return PhotoEditorKt.mergeAreaEdits2(edits, (AreaEdits) p1);
      case 2: return PhotoEditorKt.applyProEdits(edits, (Project) p1);
      case 3: return PhotoEditorKt.applyProEditsToArea(edits, (AreaEdits) p1);
      case 4: return PhotoEditorKt.attachProEdits(edits, (Project) p1);
      case 5: return PhotoEditorKt.withProEdits(edits, (Project) p1);
      case 6: return PhotoEditorKt.projectEdits(edits, (Project) p1);
      case 7: return PhotoEditorKt.mergeAreaEdits(edits, (AreaEdits) p1);
      default: return PhotoEditorKt.clearAreaEdits(edits, (AreaEdits) p1);
    }
  }
}
