package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Area;
import com.solnora.ralmera.model.Project;

/**
 * Project and area callbacks carrying a string; the case index picks the function it runs.
 */
public final class ProjectStringTask implements P3.c_2 {

  public final int caseIndex;

  public final String text;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param text the string passed to the call
   * @param caseIndex which branch of `invoke` runs
   */
  public ProjectStringTask(final String text, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.text = text;
  }

  /**
   * Case 4 alone expects an Area. Every other case, including any value below 0 or above 6,
   * expects a Project. The stored text is always the first argument.
   */
  @Override public final Object invoke(final Object p1) {
    final int caseIndex = this.caseIndex;
    final String text = this.text;
    switch(caseIndex) {
      case 0: return CollageEditorKt.withoutOverlayWithId(text, (Project) p1);
      case 1: return CollageEditorKt.withoutOverlayById(text, (Project) p1);
      case 2: return PhotoEditorKt.setProjectName(text, (Project) p1);
      case 3: return PhotoEditorKt.projectWithString(text, (Project) p1);
      case 4: return PhotoEditorKt.applyLabelToArea(text, (Area) p1);
      case 5: return PhotoEditorKt.projectName(text, (Project) p1);
      case 6: return VideoEditorKt.renameProject(text, (Project) p1);
      default: return VideoEditorKt.applyProjectName(text, (Project) p1);
    }
  }
}
