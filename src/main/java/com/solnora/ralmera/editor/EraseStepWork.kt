/*
 * Runs one "erase" step through AiTools.applyStep, choosing mask or stroke erasing, and returns
 * the new project, or null after logging any failure.
 */
package com.solnora.ralmera.editor

import android.content.Context
import com.solnora.ralmera.CrashLog
import com.solnora.ralmera.ai.AiTools
import com.solnora.ralmera.ai.Selection
import com.solnora.ralmera.ai.Stroke
import com.solnora.ralmera.model.Project
import kotlin.jvm.internal.Ref

/** Erases the circled selection or the drawn strokes; usedModel tells whether the AI model did the fill. */
suspend fun eraseStepWork(
    ctx: Context,
    p: Project,
    er: EraserState,
    sel: Selection?,
    strokes: List<Stroke>,
    usedModel: Ref.BooleanRef
): Project? {
    return runCatching {
        AiTools.applyStep(ctx, p, "erase", { bmp ->
            val result = if (er.mode == "circle" && sel != null) {
                AiTools.eraseMask(ctx, bmp, sel.mask)
            } else {
                AiTools.erase(ctx, bmp, strokes)
            }
            // The callback returns only the first value, so the second travels back through
            // usedModel.
            usedModel.element = result.second
            result.first
        })
    }.onFailure { CrashLog.write(ctx, "Erase failed", it) }.getOrNull()
}
