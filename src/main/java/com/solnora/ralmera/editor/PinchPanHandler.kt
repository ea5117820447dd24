/*
 * Lets a pinch and pan adjust the photo inside the selected collage cell. Each transform event
 * reads the current draft through cur, multiplies the photo's zoom by the gesture zoom and clamps
 * it, and then passes the zoomed photo to Collage.panBy. panBy also receives the bitmap size, the
 * cell size and the pan delta. The result is written back into that cell through setCells.
 * Rotation and centroid take no part in the result.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.solnora.ralmera.model.CellPhoto
import com.solnora.ralmera.model.Collage
import com.solnora.ralmera.model.CollageLayout
import com.solnora.ralmera.model.PxRect

internal class PinchPanHandler(
    private val overlayTool: Boolean,
    private val bitmaps: Map<String, Bitmap>,
    private val rects: List<PxRect>,
    private val selCell: MutableState<Int?>,
    private val cur: State<Draft>,
    private val draft: Draft,
    private val layout: CollageLayout
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // No pinch or pan is handled while the overlay tool is on, nor without a selected cell, so
        // the long-press swap gets the drag.
        if (overlayTool || selCell.value == null) return
        detectTransformGestures { centroid, pan, zoom, rotation ->
            onTransform(bitmaps, rects, selCell, cur, draft, layout, centroid, pan, zoom, rotation)
        }
    }

    /**
     * Replaces the slot outright, and serves as the setCells edit that stores the panned photo.
     */
    fun setPhotoAt(i: Int, photo: CellPhoto, list: MutableList<CellPhoto?>) {
        list.set(i, photo)
    }

    // Zooms (clamped to 1..5) and pans the photo of the selected cell.
    fun onTransform(bitmaps: Map<String, Bitmap>, rects: List<PxRect>,
                    selCell: MutableState<Int?>, cur: State<Draft>,
                    draft: Draft, layout: CollageLayout,
                    centroid: Offset, pan: Offset, zoom: Float, rotation: Float) {
        // An unselected cell, an empty cell or a cell whose bitmap is not yet in the map makes the
        // event a no-op.
        val cellIndex = selCell.value ?: return
        // cur.value is read on every event, so the photo comes from the current draft state and
        // not from the one captured at construction.
        val photo = cur.value.project.cells.getOrNull(cellIndex) ?: return
        val bmp = bitmaps[photo.uri] ?: return
        val r = rects[cellIndex]
        // The zoom is multiplicative: 2.0 × 1.5 gives 3.0, 4.0 × 1.5 gives 6.0 and is held at 5.0,
        // and 1.0 × 0.5 stays 1.0.
        val z = (photo.zoom * zoom).coerceIn(
            1.0f,
            5.0f
        )
        val zoomed = photo.copy(zoom = z)
        // The pan is applied to the already zoomed copy, so panBy sees the new zoom together with
        // the bitmap's pixel size and the cell's size.
        val panned = Collage.panBy(
            zoomed,
            bmp.width,
            bmp.height,
            r.width,
            r.height,
            pan.x,
            pan.y
        )
        setCells(draft, layout) { setPhotoAt(cellIndex, panned, it) }
    }
}
