/*
 * Turns one drag gesture into a brush stroke. Each move appends the pointer position to `current`,
 * so the stroke in progress can be drawn. When the drag ends, the points are divided by the layer
 * width and height and added to `strokes` with the brush radius. A cancelled drag discards its
 * points without recording anything.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.solnora.ralmera.ai.Stroke

internal class BrushLayerStrokeHandler(
    private val current: MutableState<List<Offset>>,
    private val strokes: MutableList<Stroke>,
    private val brush: Float,
    private val width: Float,
    private val height: Float,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { current.value = listOf(it) },
            onDragEnd = {
                if (current.value.isNotEmpty()) {
                    // Points are stored normalized to the layer size.
                    strokes.add(
                        Stroke(
                            points = current.value.map { it.x / width to it.y / height },
                            radius = brush,
                        ),
                    )
                }
                current.value = emptyList()
            },
            onDragCancel = { current.value = emptyList() },
            onDrag = { change, _ ->
                change.consume()
                current.value = current.value + change.position
            },
        )
    }
}
