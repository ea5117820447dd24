/*
 * Turns a tap on the image into a color sample for the whole draft. The tap is normalized against
 * the view size, mapped onto the small bitmap from geoSmall, and passed to ColorEngine.dropper.
 * The resulting pair is written into the draft's pro settings, and the dropper flag is then
 * cleared.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.solnora.ralmera.ai.ColorEngine

internal class SampleColorHandler(
    private val draft: Draft,
    private val small: Bitmap?,
    private val dropper: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // If geoSmall yields null the tap is ignored and dropper stays true. Stride grows with
        // width: 600 px gives 5, while anything under 360 px gives the floor of 2.
        detectTapGestures(onTap = { pressPosition ->
            val x = pressPosition.x / size.width
            val y = pressPosition.y / size.height
            val target = geoSmall(draft, small) ?: return@detectTapGestures
            val pixels = pixelsOf(target)
            val stride = maxOf(2, target.width / 120)
            val color = ColorEngine.dropper(
                pixels,
                target.width,
                target.height,
                (x * target.width).toInt().coerceIn(0, target.width - 1),
                (y * target.height).toInt().coerceIn(0, target.height - 1),
                stride,
            )
            draft.update(true) {
                // Only the first two pro values are replaced, with the sampled pair in order.
                it.copy(pro = it.pro.copy(color.first, color.second))
            }
            dropper.value = false
        })
    }
}
