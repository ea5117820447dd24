package com.solnora.ralmera.ui

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ShapePreviewPointerHandler(
    private val src: Bitmap,
    private val onChange: (Float, Float, Float) -> Unit,
    private val scale: Float,
    private val latestCrop: MutableState<Triple<Float, Float, Float>>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { _, pan, zoom, _ ->
                val crop = latestCrop.value
                val x = crop.first
                val y = crop.second
                // Size stays between 10% of the short side and 120% of the long side
                val size = (crop.third * zoom).coerceIn(
                    Math.min(src.width, src.height) * 0.1f,
                    Math.max(src.width, src.height) * 1.2f,
                )
                // Pan is divided by scale to move in bitmap pixels; with scale = 2, a 30 px drag moves 15.
                // Position is clamped to the bitmap bounds.
                onChange.invoke(
                    (pan.x / scale + x).coerceIn(0.0f, src.width.toFloat()),
                    (pan.y / scale + y).coerceIn(0.0f, src.height.toFloat()),
                    size,
                )
        }
    }
}
