/*
 * Passes a block to store.k that runs collectScrollState with the invoking scope and the host.
 */
package ui.compose

import W.Y3_2
import kotlinx.coroutines.CoroutineScope
import w.k

internal class LayoutSyncCollector(
    private val store: K0.C_2,
    private val host: Y3_2
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        store.k {
            collectScrollState(scope, host)
        }
    }
}
