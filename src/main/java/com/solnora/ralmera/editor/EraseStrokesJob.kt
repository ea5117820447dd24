/*
 * Runs the erase step on a background dispatcher and stops the stage timer. It then either commits
 * the result to the draft and resets the selection state, or returns to idle with an error note.
 */
package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.solnora.ralmera.ai.AiModels
import com.solnora.ralmera.ai.Selection
import com.solnora.ralmera.ai.Stroke
import com.solnora.ralmera.model.Project
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

internal suspend fun eraseStrokesJob(
    stageJob: Job,
    draft: Draft,
    strokes: MutableList<Stroke>,
    er: EraserState,
    before: Bitmap,
    ctx: Context,
    p: Project,
    sel: Selection?,
    list: List<Stroke>,
    note: MutableState<String?>
) {
    val used = Ref.BooleanRef()
    val out = withContext(Dispatchers.Default) {
        eraseStepWork(ctx, p, er, sel, list, used)
    }
    // Cancelled once the work finishes, so a pending stage-text update is dropped.
    stageJob.cancel()
    if (out != null) {
        draft.update { out }
        strokes.clear()
        er.clearSelection()
        er.previous = before
        er.phase = EraserPhase.DONE
        note.value =
            if (!used.element && !AiModels.hasFill(ctx)) {
                "Used the built-in fill. Get the AI eraser above for better results."
            } else {
                null
            }
    } else {
        er.phase = EraserPhase.IDLE
        note.value = "Couldn't erase that on this photo. Try a smaller area."
    }
}
