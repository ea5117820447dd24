/*
 * Lets the user drag a crop handle. A gesture is taken only if the first touch hits a handle of
 * the current crop rect in pixel space. Each move then rebuilds the rect from the total drift via
 * CropGeometry.drag and converts it back to normalized form, keeping the original ratio. During
 * the drag, `held` names the grabbed handle and `live` holds the preview rect. On release both are
 * cleared, and `commit` runs once if the rect changed.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.solnora.ralmera.model.CropGeometry
import com.solnora.ralmera.model.CropHandle
import com.solnora.ralmera.model.CropRect

internal class CropLayerDragHandler(
    private val size: State<Pair<Float, Float>>,
    private val pad: Float,
    private val cur: State<CropRect>,
    private val radius: Float,
    private val minSide: Float,
    private val commit: State<(CropRect) -> Unit>,
    private val held: MutableState<CropHandle>,
    private val live: MutableState<CropRect?>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = false)
            val (sw, sh) = this@CropLayerDragHandler.size.value
            // The padding is truncated to whole pixels (12.7 becomes 12) and subtracted from both
            // x and y before hit-testing.
            val left = pad.toInt().toFloat()
            val px = CropGeometry.toPx(cur.value, sw, sh)
            val existing = cur.value.ratio
            val handle =
                CropGeometry.hit(px, down.position.x - left, down.position.y - left, radius)
            // A touch that misses every handle is left unconsumed, so other handlers still receive
            // it.
            if (handle == CropHandle.NONE) return@awaitEachGesture
            down.consume()
            held.value = handle
            var result = cur.value
            while (true) {
                val event = awaitPointerEvent()
                // If the tracked pointer is no longer reported, the loop ends as if it were
                // released.
                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                if (!change.pressed) {
                    change.consume()
                    break
                }
                // Drift is measured from the first down, not the previous event, so each step
                // starts again from the original `px`.
                val drift = change.position - down.position
                result =
                    CropGeometry.toNorm(
                        CropGeometry.drag(
                            px,
                            handle,
                            drift.x,
                            drift.y,
                            sw,
                            sh,
                            existing,
                            minSide,
                        ),
                        sw,
                        sh,
                        existing,
                    )
                live.value = result
                change.consume()
            }
            held.value = CropHandle.NONE
            // Only commit if something actually moved.
            if (result != cur.value) commit.value.invoke(result)
            live.value = null
        }
    }
}
