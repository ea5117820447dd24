/*
 * Passes a block to navigator.V0 that runs observeState with the invoking scope and host, so type
 * 4 and 5 events take or release the lock.
 */
package ui.compose

import W.Y3_2
import kotlinx.coroutines.CoroutineScope

internal class NavigationLauncher(
    private val navigator: K0.C_2,
    private val host: Y3_2
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val scope = p1
        navigator.V0 {
            observeState(scope, host)
        }
    }
}
