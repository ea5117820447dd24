package com.solnora.ralmera.ui

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ShapePreviewPointerHandler(
    private val src: Bitmap,
    private val onChange: (Float, Float, Float) -> Unit,
    private val k: Float,
    private val stDelegate: MutableState<Triple<Float, Float, Float>>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { _, pan, zoom, _ ->
                val st = stDelegate.value
                val x = st.first
                val y = st.second
                // Scale stays between 10% of the short side and 120% of the long side
                val size = (st.third * zoom).coerceIn(
                    Math.min(src.width, src.height) * 0.1f,
                    Math.max(src.width, src.height) * 1.2f,
                )
                // Pan is divided by k to move in bitmap pixels; with k = 2, a 30 px drag moves 15.
                // Position is clamped to the bitmap bounds.
                onChange.invoke(
                    (pan.x / k + x).coerceIn(0.0f, src.width.toFloat()),
                    (pan.y / k + y).coerceIn(0.0f, src.height.toFloat()),
                    size,
                )
        }
    }
}
