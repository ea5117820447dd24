package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

/** Reports `true` while a pointer is held down and `false` once it is lifted or cancelled. */
internal fun Modifier.holdToCompare(onHold: (Boolean) -> Unit): Modifier =
    pointerInput(Unit) {
        awaitEachGesture {
            // A press already consumed by another handler still starts the hold.
            awaitFirstDown(requireUnconsumed = false)
            onHold(true)
            // Returns on either release or cancellation, so both end the hold.
            waitForUpOrCancellation(PointerEventPass.Main)
            onHold(false)
        }
    }
