/*
 * Records one brush stroke as normalized points in state.live. It clears any earlier points at the
 * down position and appends each pressed move. On release it passes a snapshot to controller.brush
 * and empties the buffer.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/** Tracks a brush stroke across one press → drag → release, collecting it in [SelectState.live]. */
private suspend fun AwaitPointerEventScope.collectLiveStroke(
        state: SelectState,
        ctl: State<SelectController>,
) {
    val first = awaitFirstDown()
    first.consume()
    state.live.clear()
    // Dividing by size gives a fraction, so x=540 in a 1080 px wide area becomes 0.5.
    state.live += Offset(first.position.x / size.width, first.position.y / size.height)
    while (true) {
        val change = awaitPointerEvent().changes.firstOrNull()
        if (change == null || !change.pressed) break
        change.consume()
        state.live +=
                Offset(change.position.x / size.width, change.position.y / size.height)
    }
    // toList copies the points because live is cleared on the next line.
    ctl.value.brush(state.live.toList())
    state.live.clear()
}
