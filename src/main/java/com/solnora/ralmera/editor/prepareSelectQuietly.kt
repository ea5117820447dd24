/*
 * Calls AiTools.prepareSelect for the bitmap inside runCatching, so the caller gets no result and
 * no sign of whether it succeeded.
 */
package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap
import com.solnora.ralmera.ai.AiTools

internal fun prepareSelectQuietly(
    context: Context,
    bitmap: Bitmap,
) {
    // Best-effort pre-compute; failures are ignored.
    runCatching { AiTools.prepareSelect(context, bitmap) }
}
