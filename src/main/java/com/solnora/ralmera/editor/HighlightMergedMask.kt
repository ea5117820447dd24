/*
 * Renders the highlight bitmap for a selection's mask on the default dispatcher, off the caller's
 * thread.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap
import com.solnora.ralmera.ai.Selection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun highlightMergedMask(merged: Selection): Bitmap =
    withContext(Dispatchers.Default) { EraserState.highlightFor(merged.mask) }
