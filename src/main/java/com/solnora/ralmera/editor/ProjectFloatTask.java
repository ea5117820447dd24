package com.solnora.ralmera.editor;

import com.solnora.ralmera.model.Project;

/**
 * Float callback carrying a wrapped callback and a project; the case index picks the
 * ProPanelsKt function it runs.
 */
public final class ProjectFloatTask implements P3.c_2 {

  public final P3.c_2 inner;

  public final Project project;

  public final int caseIndex;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param inner the wrapped callback passed to the call
   * @param project the project passed to the call
   * @param caseIndex which branch of `invoke` runs
   */
  public ProjectFloatTask(
      final P3.c_2 inner,
      final Project project,
      final int caseIndex) {
    super();
    this.inner = inner;
    this.project = project;
    this.caseIndex = caseIndex;
  }

  /**
   * The argument must be a non-null Float, since the cast unboxes it; null or a Double throws.
   * Both calls take inner, the float, then project. Any caseIndex but 0 runs applyLookStrength.
   */
  @Override public final Object invoke(final Object p1) {
    final int caseIndex = this.caseIndex;

    final Project project = this.project;
    final P3.c_2 inner = this.inner;
    switch(caseIndex) {
      case 0: return ProPanelsKt.looksPanel(inner, (float) (float) p1, project);
      default: return ProPanelsKt.applyLookStrength(inner, (float) (float) p1, project);
    }
  }
}
