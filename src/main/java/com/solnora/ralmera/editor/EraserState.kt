package com.solnora.ralmera.editor

import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import com.solnora.ralmera.ai.Mask
import com.solnora.ralmera.ai.MaskOps
import com.solnora.ralmera.ai.Selection

class EraserState {
    var mode by mutableStateOf("circle"); var selection by mutableStateOf<Selection?>(null); var highlight by
    mutableStateOf<ImageBitmap?>(null)
    var phase by mutableStateOf(EraserPhase.IDLE); var stage by mutableStateOf("")
    var previous by mutableStateOf<Bitmap?>(null); var holdingPrevious by mutableStateOf(false)
    var download by mutableStateOf<Float?>(null)
    var downloadFailed by mutableStateOf(false)

    var modelsVersion by mutableStateOf(0)

    fun clearSelection() {
        selection = null; highlight = null
    }

    companion object {
        /**
         * Builds an ARGB overlay of the mask: a white outline ring, a tint over the matte and a
         * second tint on the dilated band just outside it.
         */
        fun highlightFor(m: Mask): Bitmap {
            val outline = MaskOps.outline(m, 2.5f);
            val dilated = MaskOps.dilate(m, 3f)
            // One ARGB int per pixel, in the row-major order createBitmap expects.
            val px = IntArray(m.w * m.h);
            val matteTint = 0x70BF1E5E;
            // Kotlin types hex literals above 0x7FFFFFFF as Long, so the high-alpha colours need
            // toInt(). Alpha 0x70 is lighter than 0xD0.
            val bandTint = 0xD0BF1E5E.toInt()
            for (i in px.indices) {
                // Branch order sets priority: the outline wins over the matte, and the matte wins
                // over the outer band.
                px[i] = when {
                    outline.bits[i] -> 0xFFFFFFFF.toInt()   // solid border ring
                    m.bits[i] -> matteTint        // matte area
                    dilated.bits[i] -> bandTint // band just outside the matte
                    else -> 0
                }
            }
            return Bitmap.createBitmap(px, m.w, m.h, Bitmap.Config.ARGB_8888)
        }
    }
}
