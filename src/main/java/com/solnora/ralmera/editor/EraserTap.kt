package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.asImageBitmap
import com.solnora.ralmera.ai.AiTools
import com.solnora.ralmera.ai.Selection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tap to select: finds an object with the AI tools and adds it to the
 * selection so several taps build one erase. Tapping an already selected area
 * removes that component from the existing mask again: nothing committed, the
 * bitmap is untouched.
 */
internal suspend fun eraserTap(
    bitmap: Bitmap,
    x: Float,
    y: Float,
    selection: Selection?,
    state: EraserState,
    context: Context,
    note: MutableState<String>
) {
    // x and y are fractions of the image size, scaled to the selection grid, e.g. x = 0.5 with w =
    // 512 gives px = 256.
    val (w, h) = AiTools.selSize(bitmap.width, bitmap.height)
    val px = (x * w).toInt()
    val py = (y * h).toInt()

    // Already selected → unselect that object (mask-only; nothing committed).
    if (selection?.mask?.get(px, py) == true) {
        val rest = withContext(Dispatchers.Default) { restMask(selection, px, py) }
        // An empty remainder clears the selection instead of keeping an empty mask.
        if (rest.isEmpty()) {
            state.clearSelection()
        } else {
            state.selection = selection.copy(mask = rest)
            state.highlight = highlightRestMask(rest).asImageBitmap()
        }
        return
    }

    // Without tap selection the user is pointed to loop drawing; the phase is left unchanged.
    if (!AiTools.selectAvailable(context)) {
        note.value = "Draw a circle around it to select it."
        return
    }
    state.phase = EraserPhase.FINDING
    // The tap search runs off the main thread.
    val found = withContext(Dispatchers.Default) {
        // Any failure in selectTap becomes null and is reported as nothing found.
        runCatching { AiTools.selectTap(context, bitmap, x, y) }.getOrNull()
    }
    if (found == null) {
        note.value = "Nothing found there. Try drawing a circle around it."
        state.phase = EraserPhase.IDLE
        return
    }
    // Merge only when the grids match; otherwise the tap result replaces the previous selection.
    val merged = if (selection != null && selection.mask.w == found.w && selection.mask.h == found.h)
        Selection(selection.mask.or(found), byAi = true) else Selection(found, byAi = true)
    state.selection = merged
    state.highlight = highlightMergedMask(merged).asImageBitmap()
    state.phase = EraserPhase.IDLE
}
