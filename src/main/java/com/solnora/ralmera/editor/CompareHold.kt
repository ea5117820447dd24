package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Press-and-hold: reports `true` on press and `false` once the pointer is released or the
 * gesture is cancelled.
 */
internal suspend fun AwaitPointerEventScope.compareHold(hold: State<(Boolean) -> Unit>) {
        // requireUnconsumed = false lets a press count even if another handler already consumed
        // it.
        awaitFirstDown(requireUnconsumed = false)
        hold.value(true)
        waitForUpOrCancellation()
        // Also reached on cancellation, so true is always followed by false.
        hold.value(false)
}
