package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap
import com.solnora.ralmera.CrashLog
import com.solnora.ralmera.ai.AiTools
import com.solnora.ralmera.ai.Selection

/**
 * Resolve a closed loop to a selection (merged with the existing one) plus its
 * highlight. Meant to run off the main thread (AI tools + the merge scan the mask);
 * null means the selection failed (the error is logged).
 */
internal suspend fun selectLoopResult(
    context: Context,
    bitmap: Bitmap,
    loop: List<Pair<Float, Float>>,
    state: EraserState
): Pair<Selection, Bitmap>? = runCatching {
    // Any exception from selectLoop or the merge is caught below, logged, and turned into null.
    var sel = AiTools.selectLoop(context, bitmap, loop)
    // Merge with the existing selection only when the grids line up;
    // a mismatched pair must never reach Mask.or.
    state.selection?.let { prev ->
        if (prev.mask.w == sel.mask.w && prev.mask.h == sel.mask.h) {
            // The merged selection counts as AI-made if either part was; on a grid mismatch the
            // new loop replaces the old selection.
            sel = Selection(prev.mask.or(sel.mask), byAi = prev.byAi || sel.byAi)
        }
    }
    // The highlight is built from the merged mask, so it shows old and new areas together.
    sel to EraserState.highlightFor(sel.mask)
}.onFailure { CrashLog.write(context, "Selection failed", it) }.getOrNull()
