package com.solnora.ralmera.editor;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * Draft callbacks carrying a scope, a draft and a context; the case index picks whether
 * CollageEditorKt or VideoEditorKt handles the argument.
 */
public final class DraftContextTask implements P3.c_2 {

  public final int caseIndex;

  public final Z3.t_2 source;

  public final Draft draft;

  public final Context context;

  /**
   * Creates the task for one case of `invoke`'s dispatch.
   *
   * @param source the scope passed to the call
   * @param draft the draft passed to the call
   * @param context the Android context passed to the call
   * @param caseIndex which branch of `invoke` runs
   */
  public DraftContextTask(
      final Z3.t_2 source,
      final Draft draft,
      final Context context,
      final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.source = source;
    this.draft = draft;
    this.context = context;
  }

  /**
   * Case 0 casts to a0.B_2, cases 1 and 2 to List, and any other value to Uri. Case 0 passes draft
   * before source; the other branches pass source first.
   */
  @Override public final Object invoke(final Object p1) {
    final int caseIndex = this.caseIndex;

    final Draft draft = this.draft;

    final Z3.t_2 source = this.source;
    final Context context = this.context;
    switch(caseIndex) {
      case 0: {
        return CollageEditorKt.onDisposeEffect(draft, source, context, (a0.B_2) p1);
      }
      case 1: return VideoEditorKt.importMediaList(source, draft, context, (List) p1);
      case 2: return VideoEditorKt.importClipsFromList(source, draft, context, (List) p1);
      default: return VideoEditorKt.shareExportedVideo(source, draft, context, (Uri) p1);
    }
  }

  /** Creates the task for the first branch of `invoke`. */
  public DraftContextTask(final Draft draft, final Z3.t_2 source, final Context context) {
    caseIndex = 0;
    this.draft = draft;
    this.source = source;
    this.context = context;
  }
}
