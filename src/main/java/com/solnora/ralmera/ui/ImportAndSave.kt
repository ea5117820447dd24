/*
 * Downscales an imported bitmap on the IO dispatcher and stores it through Deps.library.addBitmap
 * as a watermark or sticker. After storing, it clears the saving flag and passes the stored item
 * to onDone on the caller's context.
 */
package com.solnora.ralmera.ui

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.solnora.ralmera.Deps
import com.solnora.ralmera.library.StickerLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

internal suspend fun importAndSave(
    b: Bitmap,
    asWatermark: Boolean,
    src: Bitmap,
    saveToLibrary: MutableState<Boolean>,
    saving: MutableState<Boolean>,
    onDone: (StickerLibrary.Item) -> Unit,
) {
    val item = withContext(Dispatchers.IO) {
        // Bound the longer side to 1024px before storing
        val bounded = if (maxOf(b.width, b.height) > 1024) {
            Bitmap.createScaledBitmap(
                b,
                (b.width * 1024f / maxOf(b.width, b.height)).roundToInt(),
                (b.height * 1024f / maxOf(b.width, b.height)).roundToInt(),
                true,
            )
        } else {
            b
        }
        Deps.library.addBitmap(bounded, if (asWatermark) "Watermark" else "Sticker", asWatermark, src, saveToLibrary.value)
    }
    saving.value = false
    onDone(item)
}
