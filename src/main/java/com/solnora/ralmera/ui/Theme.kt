package com.solnora.ralmera.ui

import P3.e_2
import W.P0_2
import W.i1_2
import W.u0_2
import W.v0_2
import a0.I_2
import a0.w0_2
import x0.A_2
import x0.r_2

val Raspberry = A_2.d(4290715230L)
val Blush = A_2.d(4294957538L)
val Peach = A_2.d(4294958524L)
val Ink = A_2.d(4280424989L)
val Muted = A_2.d(4285422434L)

private val scheme: u0_2 = v0_2.d(
    Raspberry, r_2.c, Blush, A_2.d(4282318873L), A_2.d(4287254302L), r_2.c, Peach,
    A_2.d(4281210112L), A_2.d(4285357583L), A_2.d(4294500999L), 0L, A_2.d(4294965496L), Ink,
    A_2.d(4294965496L), Ink, A_2.d(4294172130L), Muted, A_2.d(4290386458L), 0L,
    A_2.d(4288449938L), A_2.d(4292725198L), A_2.d(4294699757L), A_2.d(4294304999L),
    A_2.d(4293910241L), A_2.d(4294963442L), r_2.c, 867701776, 65528
)

fun RalmeraTheme(content: e_2, composer: a0.k_2, changed: Int) {
    val impl = composer as I_2
    impl.b0(2014552740)
    // Records 4 if content changed or 2 if not, unless the caller already set these bits.
    val dirty = if (changed and 6 == 0) (if (impl.h(content)) 4 else 2) or changed else changed
    if (impl.S(dirty and 1, dirty and 3 != 2)) {
        // Moves content's change bits to where this call expects them; for example, 4 shl 12 gives
        // 0x4000.
        P0_2.a(scheme, i1_2.a, content, impl, dirty shl 12 and 0xe000 or 6)
    } else {
        impl.V()
    }
    val scope: w0_2? = impl.t()
    if (scope != null) {
        // Recomposes this theme with the same content
        scope.d = object : e_2 {
            override fun invoke(p1: Any?, p2: Any?): Any? {
                RalmeraTheme(content, p1 as a0.k_2, a0.q_2.F(changed or 1))
                return A3.o_2.a
            }
        }
    }
}
