/*
 * Suspends until the pointer lifts or the gesture is cancelled, returning null on cancellation. It
 * listens in the Initial pass, ahead of child handlers.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

internal class PointerUpWait {
    suspend operator fun AwaitPointerEventScope.invoke(): PointerInputChange? =
        waitForUpOrCancellation(PointerEventPass.Initial)
}
