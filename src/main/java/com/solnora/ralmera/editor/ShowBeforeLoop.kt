package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// A press held longer than 160 ms shows the "before" image until the pointer is released.
internal suspend fun AwaitPointerEventScope.runShowBeforeLoop(showBefore: MutableState<Boolean>) {
    // false: a down already consumed by another handler still counts.
    awaitFirstDown(false, PointerEventPass.Initial)
    // Null on the 160 ms timeout and on cancellation, so either counts as a held press.
    val hasUp = withTimeoutOrNull(160) { waitForUpOrCancellation(PointerEventPass.Initial) } != null
    if (!hasUp) {
        showBefore.value = true
        waitForUpOrCancellation(PointerEventPass.Initial)
        showBefore.value = false
    }
}
