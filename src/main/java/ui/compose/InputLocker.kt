package ui.compose

import W.Y3_2
import kotlinx.coroutines.CoroutineScope
import t.A0_2

// Takes the host's lock with user-input priority
internal class InputLocker(
    private val host: Y3_2
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        // Suspends until the lock is granted; the caller launches it so its own loop keeps
        // running.
        host.c(A0_2.UserInput)
    }
}
