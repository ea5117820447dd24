/*
 * Runs the loop selection on the default dispatcher, then either stores the new selection and its
 * highlight or shows a retry note, and returns the eraser to idle.
 */
package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Select inside the freshly drawn loop and reset to idle. */
internal suspend fun applyLoopSelection(
    context: Context,
    bitmap: Bitmap,
    loop: List<Pair<Float, Float>>,
    state: EraserState,
    note: MutableState<String>
) {
    val result = withContext(Dispatchers.Default) {
        selectLoopResult(context, bitmap, loop, state)
    }
    // Null means the selection threw, and the existing selection stays unchanged.
    if (result != null) {
        state.selection = result.first
        state.highlight = result.second.asImageBitmap()
    } else {
        note.value = "Couldn't select that. Try drawing the circle again."
    }
    // Reached on both paths, so the phase never stays busy.
    state.phase = EraserPhase.IDLE
}
