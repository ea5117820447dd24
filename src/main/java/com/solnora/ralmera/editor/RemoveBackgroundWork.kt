package com.solnora.ralmera.editor

import android.content.Context
import com.solnora.ralmera.CrashLog
import com.solnora.ralmera.ai.AiTools
import com.solnora.ralmera.model.Project

/** Removes the photo background; a failure is logged and gives null. */
suspend fun removeBackgroundWork(ctx: Context, p: Project): Project? {
    // A failure is logged and gives null instead of throwing.
    return runCatching {
        AiTools.applyStep(ctx, p, "background", { bmp ->
            AiTools.removeBackground(ctx, bmp)
        })
    }.onFailure { CrashLog.write(ctx, "Remove background failed", it) }.getOrNull()
}
