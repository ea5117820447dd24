/*
 * Handles one press, drag and release for the gradient tool, with positions normalized to
 * fractions of the pointer area. dragA and dragB hold the endpoints while the pointer is down and
 * are cleared on release. The controller receives the gradient only after the pointer moves past a
 * small distance.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/** Tracks a press → drag → release for the gradient tool. */
private suspend fun AwaitPointerEventScope.collectDragGradient(
        state: SelectState,
        ctl: State<SelectController>,
) {
    val first = awaitFirstDown()
    first.consume()
    val start = Offset(first.position.x / size.width, first.position.y / size.height)
    state.dragA = start
    state.dragB = start
    var firstUpdate = true
    while (true) {
        val change = awaitPointerEvent().changes.firstOrNull()
        // Ends when the first change is missing or lifted, so the gesture ends on release.
        if (change == null || !change.pressed) break
        change.consume()
        val p = Offset(change.position.x / size.width, change.position.y / size.height)
        state.dragB = p
        // Strict threshold in normalized units: a 10 px horizontal move on a 1000 px wide area
        // gives exactly 0.01 and does not yet count.
        if ((p - start).getDistance() > 0.01f) {
            // The flag is true only for the first gradient sent in this gesture.
            ctl.value.gradient(start, p, firstUpdate)
            firstUpdate = false
        }
    }
    state.dragA = null
    state.dragB = null
}
