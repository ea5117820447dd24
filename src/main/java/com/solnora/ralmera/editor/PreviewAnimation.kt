/*
 * Drives previewT from `from` toward `to` by frame time, then clears it after a short pause.
 */
package com.solnora.ralmera.editor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.delay

private suspend fun previewAnimation(previewT: MutableState<Long?>, from: Long, to: Long) {
    val t0 = withFrameNanos { it }
    while (true) {
        // For example, from=1000 with 40 ms elapsed gives 1040.
        val ms = (withFrameNanos { it } - t0) / 1_000_000 + from
        if (ms > to) break
        previewT.value = ms
    }
    delay(250)
    previewT.value = null
}
