/*
 * Handles single taps on the collage. TapHandler maps a tap to a cell, opens a picker for an empty
 * cell, toggles the selection of a filled one, and does nothing while the overlay tool is on.
 * SelectTapHandler passes each tap to the current SelectController as fractions of the input
 * area's width and height.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.solnora.ralmera.Pickers
import com.solnora.ralmera.model.CollageLayout
import com.solnora.ralmera.model.PxRect

internal class TapHandler(
    private val overlayTool: Boolean,
    private val rects: List<PxRect>,
    private val cur: State<Draft>,
    private val pickers: Pickers?,
    private val draft: Draft,
    private val layout: CollageLayout,
    private val selCell: MutableState<Int?>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        if (overlayTool) return
        detectTapGestures(onTap = { offset -> handleTap(offset) })
    }

    // Tapping an empty cell opens the picker; tapping a filled one toggles its selection.
    private fun handleTap(offset: Offset) {
        // Taps outside every cell rect are ignored.
        val tappedCellIndex = hit(rects, offset) ?: return
        // getOrNull also treats an index past the end of the cells list as empty, so the picker
        // opens for it.
        if (cur.value.project.cells.getOrNull(tappedCellIndex) == null) {
            pickInto(pickers, draft, layout, tappedCellIndex)
        } else {
            val selected = selCell.value
            // With cell 2 selected, tapping 2 clears the selection and tapping 3 selects 3.
            selCell.value = if (selected != null && selected == tappedCellIndex) null else tappedCellIndex
        }
    }
}

private class SelectTapHandler(private val ctl: State<SelectController>) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // On a 200 by 400 area, a tap at (50, 200) becomes (0.25, 0.5); ctl.value is read on each
        // tap, so the latest controller receives it.
        detectTapGestures { p -> ctl.value.tapAt(p.x / size.width, p.y / size.height) }
    }
}
