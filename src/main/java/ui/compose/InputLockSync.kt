/*
 * Suspend function object: when the holder reports true, it sets the flag and takes the host's
 * lock with PreventUserInput priority. Once the flag is set, host.b() is true and the holder
 * reports false, it clears the flag and releases the lock.
 */
package ui.compose

import W.Y3_2
import a0.d0_2
import t.A0_2
import v0.y_2
import v0.z_2
import kotlinx.coroutines.CoroutineScope

internal class InputLockSync(
    private val stateHolder: y_2,
    private val mutableState: d0_2<Boolean>,
    private val host: Y3_2
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        if ((stateHolder as z_2).a()) {
            mutableState.value = true
            host.c(A0_2.PreventUserInput)
        }

        // Release the lock taken above once the holder no longer reports it
        if (mutableState.value) {
            if (host.b() && !(stateHolder as z_2).a()) {
                mutableState.value = false
                host.a()
            }
        }
    }
}
