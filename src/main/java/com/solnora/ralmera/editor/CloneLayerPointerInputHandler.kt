package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.solnora.ralmera.ai.CloneStroke

/**
 * The clone layer's stroke handler.
 *
 * Positions are normalized by the layer's width and height. While picking, a tap sets the clone
 * source. Otherwise a drag paints one stroke with the offset `source − first touch`, which is kept
 * for later strokes until a new source is picked. Without a source, `need` is called instead.
 *
 * The growing stroke is sent while dragging and once more, marked final, when the finger lifts.
 */
internal class CloneLayerPointerInputHandler(
    private val w: Float,
    private val h: Float,
    private val cs: CloneState,
    private val need: State<() -> Unit>,
    private val stroke: State<(CloneStroke, Boolean) -> Unit>,
) : PointerInputEventHandler {
    /**
     * Positions are divided by w and h, so 0..1 spans the layer; a zero w or h gives non-finite
     * values.
     */
    override suspend operator fun PointerInputScope.invoke() {
        awaitEachGesture {
        val down = awaitFirstDown()
        down.consume()
        val touch = Offset(down.position.x / w, down.position.y / h)
        if (cs.picking) {
            // Picking: this tap becomes the clone source and the offset starts over.
            cs.source = touch
            cs.offset = null
            cs.lastFinger = null
            cs.picking = false
            return@awaitEachGesture
        }
        // With no source, need is called and the gesture ends without painting.
        val source = cs.source ?: run {
            need.value()
            return@awaitEachGesture
        }
        // The offset is fixed by the first stroke after a pick and reused, so later strokes keep
        // the same source-to-finger distance. Example: source (0.2, 0.3), first touch (0.5, 0.5)
        // gives (-0.3, -0.2).
        val offset = cs.offset ?: (source - touch).also { cs.offset = it }
        val points = mutableListOf(Pair(touch.x, touch.y))
        cs.finger = touch
        // Each send passes a copy of points, so later additions don't change strokes already
        // reported.
        stroke.value(
            CloneStroke(points.toList(), offset.x, offset.y, cs.size, cs.softness),
            false,
        )
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull { it.id == down.id }
            // A lost or lifted pointer ends the loop; the final send below still runs.
            if (change == null || !change.pressed) break
            val p = Offset(change.position.x / w, change.position.y / h)
            val last = points.last()
            // Add a point only once the finger has moved more than 2 screen pixels.
            if (kotlin.math.abs(p.x - last.first) * w + kotlin.math.abs(p.y - last.second) * h > 2f) {
                points.add(Pair(p.x, p.y))
                cs.finger = p
                stroke.value(
                    CloneStroke(points.toList(), offset.x, offset.y, cs.size, cs.softness),
                    false,
                )
            }
            change.consume()
        }
        // The last finger position is kept after the lift; finger null means no drag is in
        // progress.
        cs.lastFinger = cs.finger
        cs.finger = null
        // Finger lifted or gesture cancelled: send the whole stroke as final.
        stroke.value(
            CloneStroke(points.toList(), offset.x, offset.y, cs.size, cs.softness),
            true,
        )
    }
}
}
