/*
 * Renders the highlight for a bare mask, such as what remains after an unselect, off-thread.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap
import com.solnora.ralmera.ai.Mask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun highlightRestMask(mask: Mask): Bitmap =
    withContext(Dispatchers.Default) { EraserState.highlightFor(mask) }
