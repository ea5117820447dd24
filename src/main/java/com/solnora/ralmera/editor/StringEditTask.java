package com.solnora.ralmera.editor;

/**
 * Text callback carrying a flag and a state holder; the case index picks whether CollageEditorKt
 * or VideoEditorKt handles the text.
 */
public final class StringEditTask implements P3.c_2 {

  public final boolean flag;

  public final a0.d0_2 owner;

  public final int caseIndex;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param flag the flag passed to the call
   * @param owner the state holder passed to the call
   * @param caseIndex which branch of `invoke` runs
   */
  public StringEditTask(
      final boolean flag,
      final a0.d0_2 owner,
      final int caseIndex) {
    super();
    this.flag = flag;
    this.owner = owner;
    this.caseIndex = caseIndex;
  }

  /**
   * The argument is cast to String. caseIndex 0 goes to CollageEditorKt.updateSelection and any
   * other value to VideoEditorKt.updateSearchText. Both receive flag and owner unchanged.
   */
  @Override public final Object invoke(final Object p1) {
    final int caseIndex = this.caseIndex;

    final a0.d0_2 owner = this.owner;
    final boolean flag = this.flag;
    switch(caseIndex) {
      case 0: return CollageEditorKt.updateSelection(flag, owner, (String) p1);
      default: return VideoEditorKt.updateSearchText(flag, owner, (String) p1);
    }
  }
}
