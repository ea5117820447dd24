package com.solnora.ralmera.editor

import android.content.Context
import com.solnora.ralmera.CrashLog
import com.solnora.ralmera.ai.AiTools
import com.solnora.ralmera.ai.CloneOps
import com.solnora.ralmera.ai.CloneStroke
import com.solnora.ralmera.model.Project
import kotlinx.coroutines.CancellationException

/** Applies one clone stroke as an AI step; failures are logged and give null, cancellation is passed on. */
internal suspend fun cloneStrokeSuspend(
    context: Context,
    draft: Draft,
    stroke: CloneStroke,
): Project? {
    val result = runCatching {
        // Reads draft.project at call time, so the stroke applies to whatever project the draft
        // holds then.
        AiTools.applyStep(context, draft.project, "clone") { source ->
            CloneOps.applyBitmap(source, stroke)
        }
    }
    // Logged here because callers only see failure as null.
    result.exceptionOrNull()?.let { if (it is CancellationException) throw it; CrashLog.write(context, "Clone failed", it) }
    return result.getOrNull()
}
