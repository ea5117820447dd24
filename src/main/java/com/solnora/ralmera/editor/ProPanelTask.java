package com.solnora.ralmera.editor;

/**
 * Two-argument callback wrapping another one and an index; the case index picks whether
 * ProPanelsKt or SelectToolKt runs it.
 */
public final class ProPanelTask implements P3.e_2 {

  public final int caseIndex;

  public final P3.e_2 delegate;

  public final int index;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param index the index passed to the call
   * @param caseIndex which branch of `invoke` runs
   * @param delegate the wrapped callback passed to the call
   */
  public ProPanelTask(final int index, final int caseIndex, final P3.e_2 delegate) {
    super();
    this.caseIndex = caseIndex;
    this.delegate = delegate;
    this.index = index;
  }

  /**
   * p2 must be a non-null Integer. The delegate and index go unchanged to ChipsRow2 for 0 and to
   * chipsRecompose for any other value.
   */
  @Override public final Object invoke(Object p1, Object p2) {
    final int caseIndex = this.caseIndex;

    final int index = this.index;
    final P3.e_2 delegate = this.delegate;
    switch(caseIndex) {
      case 0: return ProPanelsKt.ChipsRow2(delegate, index, (a0.k_2) p1, (int) (int) p2);
      default: return SelectToolKt.chipsRecompose(delegate, index, (a0.k_2) p1, (int) (int) p2);
    }
  }
}
