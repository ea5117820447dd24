package ui.compose

import W.Y3_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import t.A0_2
import w.b
import w.i

// Handles one gesture: a touch or stylus press held past the long-press timeout takes the host's lock
internal suspend fun K0.b_2.collectScrollState(
    scope: CoroutineScope,
    uiNode: Y3_2
) {
    // Reset in the finally block below, so it never stays true after the gesture ends or is
    // cancelled.
    val pressed = MutableStateFlow(false)
    val longPressTimeout = d().f()
    val pass = K0.q_2.Initial
    val down = b()
    val type = down.i
    // Any other pointer type returns without waiting, so no lock is taken.
    if (type == 1 || type == 3) {
        try {
            try {
                // Returning within the timeout means the press ended early and nothing is locked.
                e(longPressTimeout) {
                    i(pass)
                }
            } catch (timeout: K0.r_2) {
                // Still pressed after the timeout
                scope.launch {
                    pressed.value = true
                    uiNode.c(A0_2.UserInput)
                }
                val up = i(pass)
                up?.a()
            }
        } finally {
            pressed.value = false
        }
    }
}
