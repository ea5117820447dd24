package ui.compose

import W.Y3_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Only events whose first change has pointer type 2 are handled: event type 4 takes the lock, 5 releases it
internal suspend fun K0.b_2.observeState(
    scope: CoroutineScope,
    host: Y3_2
) {
    val pass = K0.q_2.Main
    // Ends only by cancellation or by an exception from a(pass).
    while (true) {
        val event = a(pass)
        @Suppress("UNCHECKED_CAST")
        val changes = event.a as List<K0.y_2>
        // Needs at least one change per event; an empty list throws here.
        if (changes[0].i == 2) {
            val delta = event.f
            if (delta == 4) {
                // Launched so the loop keeps reading events while the lock is pending.
                scope.launch(block = InputLocker(host))
            } else if (delta == 5) {
                host.a()
            }
        }
    }
}
