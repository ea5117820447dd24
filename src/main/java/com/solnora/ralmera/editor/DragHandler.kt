/*
 * Turns a drag on the collage into a swap of two cells. Drag start records the cell under the
 * finger and the start point, and each move adds its delta to that point. Drag end hit-tests the
 * final point, and when it lands on another cell it swaps the two cells and selects the target.
 * Both drag states are cleared on end or cancel, and nothing is handled while the overlay tool is
 * on.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.solnora.ralmera.model.CellPhoto
import com.solnora.ralmera.model.CollageLayout
import com.solnora.ralmera.model.PxRect

internal class DragHandler(
    private val overlayTool: Boolean,
    private val rects: List<PxRect>,
    private val dragFrom: MutableState<Int?>,
    private val dragAt: MutableState<Offset?>,
    private val draft: Draft,
    private val layout: CollageLayout,
    private val selCell: MutableState<Int?>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        if (overlayTool) return
        detectDragGestures(
            onDragStart = { offset ->
                startDrag(rects, dragFrom, dragAt, offset)
            },
            onDrag = { ch, b ->
                updateDrag(dragAt, ch, b)
            },
            onDragEnd = {
                endDrag(dragFrom, dragAt, rects, draft, layout, selCell)
            },
            onDragCancel = {
                clearDrag(dragFrom, dragAt)
            })
    }

    private fun updateDrag(dragAt: MutableState<Offset?>, ch: PointerInputChange, b: Offset) {
        // Consuming the change marks the movement as used, so other pointer handlers see it as
        // taken.
        ch.consume()
        // A start at (100, 50) plus deltas (20, 0) and (30, 10) gives (150, 60), the point endDrag
        // hit-tests; if no start was recorded, the sum begins at zero.
        dragAt.value = (dragAt.value ?: Offset.Zero) + b
    }

    // Swaps two cells, resetting the zoom and pan of both photos.
    fun swapCells(a: Int, b: Int, list: MutableList<CellPhoto?>) {
        // An empty slot is null and moves as null, so dragging a photo onto an empty cell leaves
        // the source cell empty.
        val photo: CellPhoto? = list.get(a)
        val photo2: CellPhoto? = list.get(b)
        list.set(a, photo2?.copy(photo2.uri, 1.0f, 0.0f, 0.0f))
        list.set(b, photo?.copy(photo.uri, 1.0f, 0.0f, 0.0f))
    }

    fun clearDrag(dragFrom: MutableState<Int?>, dragAt: MutableState<Offset?>) {
        dragFrom.value = null
        dragAt.value = null
    }

    fun endDrag(dragFrom: MutableState<Int?>, dragAt: MutableState<Offset?>,
                rects: List<PxRect>, draft: Draft, layout: CollageLayout, selCell: MutableState<Int?>) {
        val from = dragFrom.value
        val at = dragAt.value
        val targetCell = at?.let { hit(rects, it) }
        // Nothing is swapped when the drag began outside every cell, ended outside every cell, or
        // ended in the cell it started from.
        if (from != null && targetCell != null && from != targetCell) {
            setCells(draft, layout) { swapCells(from, targetCell, it) }
            selCell.value = targetCell
        }
        // State is cleared on every end, swap or not, so the next drag starts fresh.
        dragFrom.value = null
        dragAt.value = null
    }

    fun startDrag(rects: List<PxRect>, dragFrom: MutableState<Int?>,
                  dragAt: MutableState<Offset?>, offset: Offset) {
        // dragFrom is null when the press is outside every rect, and endDrag then skips the swap.
        dragFrom.value = hit(rects, offset)
        dragAt.value = offset
    }
}
