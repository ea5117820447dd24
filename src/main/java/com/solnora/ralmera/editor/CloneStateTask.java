package com.solnora.ralmera.editor;

/** Two-argument callback over a clone state; the case index picks the ProPanelsKt function it runs. */
public final class CloneStateTask implements P3.e_2 {
  /** The index of the branch this task executes when invoked. */
  public final int caseIndex;

  /** The clone state passed to the call. */
  public final CloneState state;

  /**
   * Creates a task: stores the clone state and the index of the `invoke` branch it runs.
   *
   * @param state the clone state passed to the call
   * @param caseIndex the index of the branch this task executes when invoked
   */
  public CloneStateTask(final CloneState state, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.state = state;
  }

  /**
   * p1 must be an a0.k_2 and p2 a non-null Integer, which the int cast unboxes. Any caseIndex but
   * 0 runs ClonePanel3 with the same state.
   */
  @Override public final Object invoke(Object p1, Object p2) {
    final int caseIndex = this.caseIndex;

    final CloneState state = this.state;
    switch(caseIndex) {
      case 0: return ProPanelsKt.CloneRow(state, (a0.k_2) p1, (int) (int) p2);
      default: return ProPanelsKt.ClonePanel3(state, (a0.k_2) p1, (int) (int) p2);
    }
  }
}
