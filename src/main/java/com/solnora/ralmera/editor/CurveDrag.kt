package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.ai.ColorEngine
import com.solnora.ralmera.model.CurvePt
import kotlin.math.roundToInt

// Dragging on the curve: grab the nearest point (within 28 dp across, 1.6 times that vertically);
// failing that, the point nearest in x if one lies within 0.04; otherwise insert a new point on the
// current curve at the finger's x. The endpoints stay anchored in x, inner points keep 0.02 from
// their neighbours. Every move reports the updated curve.
internal suspend fun AwaitPointerEventScope.curveDrag(
        cur: State<List<CurvePt>>,
        onChange: State<(List<CurvePt>) -> Unit>,
    ) {
        val down = awaitFirstDown()
        val s = size
        val grab = 28.dp.toPx()
        val start = down.position
        // Screen y grows downward, so y is flipped to put 0 at the bottom.
        val pt = CurvePt((start.x / s.width).coerceIn(0f, 1f), (1f - start.y / s.height).coerceIn(0f, 1f))
        var curve = cur.value.toMutableList()
        var idx = curve.indices.minByOrNull { i ->
            val p = curve[i]
            // Nearest point by pixel distance, x plus y.
            kotlin.math.abs(p.x * s.width - start.x) + kotlin.math.abs((1f - p.y) * s.height - start.y)
        } ?: -1
        val hit = idx >= 0 &&
            kotlin.math.abs(curve[idx].x * s.width - start.x) <= grab &&
            kotlin.math.abs((1 - curve[idx].y) * s.height - start.y) <= grab * 1.6f
        if (!hit) {
            if (curve.any { kotlin.math.abs(it.x - pt.x) < 0.04f }) {
                idx = curve.indices.minBy { kotlin.math.abs(curve[it].x - pt.x) }
            } else {
                val lut = ColorEngine.curveTable(curve)
                // The new point's y is read from the current curve, so inserting it doesn't change
                // the shape. Example: x 0.5 reads entry 128.
                val y = lut[(pt.x * 255).roundToInt().coerceIn(0, 255)]
                curve = (curve + CurvePt(pt.x, y)).sortedBy { it.x }.toMutableList()
                // No existing point lies within 0.04 of pt.x, so this exact match finds the
                // inserted point.
                idx = curve.indexOfFirst { it.x == pt.x }
            }
        }
        down.consume()
        // Moves are applied as the total offset from the down position to this starting point, so
        // rounding doesn't build up across events.
        val anchor = curve[idx]
        while (true) {
            val event = awaitPointerEvent()
            val ch = event.changes.firstOrNull { it.id == down.id } ?: break
            if (!ch.pressed) break
            val dx = ch.position.x - start.x
            val dy = ch.position.y - start.y
            // Endpoints keep their x but can still move in y.
            val nx = if (idx == 0 || idx == curve.size - 1) anchor.x
                else (anchor.x + dx / s.width).coerceIn(curve[idx - 1].x + 0.02f, curve[idx + 1].x - 0.02f)
            // dy is subtracted because dragging down lowers the value.
            val ny = (anchor.y - dy / s.height).coerceIn(0f, 1f)
            curve[idx] = CurvePt(nx, ny)
            onChange.value(curve.toList())
            ch.consume()
        }
    }
