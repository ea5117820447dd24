/*
 * Layout modifier node that measures its child and runs measureBlock with the child's size to get
 * entries and a target. It pushes them into the store held in state.l, and reports the child's
 * size unchanged. When the entries differ, an active unit moves the offset and stores the target
 * inside try/finally; otherwise the target is written to storeSize.i.
 */
package ui.compose

import B3.k0
import O0.P_2
import O0.S_2
import O0.T_2
import Q0.e0_2
import a0.m0_2
import t.F0_2
import w.I_2
import w.b1_2
import R.s_2

internal class MeasureNode : q0.p_2(), Q0.x_2 {
    // Config
    lateinit var orientation: b1_2
    var measured: Boolean = false
    lateinit var state: s_2
    lateinit var measureBlock: (n1.l_2, n1.a_2) -> Pair<I_2, Any?>

    @Suppress("UNCHECKED_CAST")
    override fun e(scope: T_2, measurable: P_2, constraints: n1.a_2): S_2 {
        val basePlaceable = measurable.d(constraints)

        // The work runs on every measure while scope.G() is false, otherwise once until O0 clears
        // measured.
        if (!scope.G() || !measured) {
            // Width goes in the high 32 bits and height in the low 32, e.g. 100x50 gives
            // 429496729650.
            val packedSize = (basePlaceable.k.toLong() shl 32) or (basePlaceable.l.toLong() and 0xffffffffL)

            // Compute the entries and the target for the measured size
            val resultSize = measureBlock.invoke(n1.l_2(packedSize), constraints)

            val pageSize = resultSize.first
            val pageOffset = resultSize.second

            // Fall back to the first entry when the target is not among the entries
            val adjustedOffset = if (!pageSize.c(pageOffset)) {
                val indices = k0(0, pageSize.a as List<Any?>)
                // A null result keeps the unmatched target.
                if (indices != null) indices else pageOffset
            } else {
                pageOffset
            }

            val stateNode = state.l
            val storeSize = stateNode as e0_2

            // Equal entry sets leave the store untouched.
            if (storeSize.f() != pageSize) {
                (storeSize.j as m0_2<Any?>).value = pageSize
                val unit = (storeSize.c as F0_2).b
                val active = unit.e()
                val stateRef = storeSize.i
                val mutableState = stateRef as m0_2<Any?>

                // unit.f(null) in finally runs even if the move or the writes throw.
                if (active) {
                    try {
                        val scrollDelta = storeSize.k
                        val scrollDeltaState = scrollDelta as w.x_2
                        val offsetDiff = storeSize.f().f(adjustedOffset)

                        // A NaN distance skips the move and leaves storeSize.i as it was.
                        if (offsetDiff.isNaN()) {
                            // nop - keep current value
                        } else {
                            scrollDeltaState.b(offsetDiff)
                            mutableState.value = null
                        }
                        storeSize.m(adjustedOffset)
                        (storeSize.e as m0_2<Any?>).value = adjustedOffset
                    } finally {
                        unit.f(null)
                    }
                }

                // Without an active unit the target is only recorded in storeSize.i.
                if (!active) {
                    mutableState.value = adjustedOffset
                }
            }

            // Mark as processed
            this.measured = true
        }

        // Always leaves measured true: the branch above sets it, and skipping the branch needs
        // both conditions true.
        this.measured = if (scope.G() || this.measured) true else false

        val width = basePlaceable.k
        val height = basePlaceable.l

        val result = C.z_2(scope, this, basePlaceable, 11)
        return scope.r0(width, height, emptyMap(), result)
    }

    /**
     * Clears the flag so the next measure reruns measureBlock.
     */
    override fun O0() {
        this.measured = false
    }
}
