package com.solnora.ralmera.ui

import A.I0_2
import A.d_2
import P3.g_2
import W.J0_2
import a0.I_2
import android.graphics.Bitmap
import com.solnora.ralmera.library.StickerLibrary
import com.solnora.ralmera.render.OverlayRenderer
import q0.b_2
import t.y_2
import x0.e_2

/** One selectable sticker tile in the sticker management grid. */
class ManageContentItem(
    private val items: List<StickerLibrary.Item>,
    private val sel: o0.q_2,
) : g_2 {
    /**
     * Unpacks the untyped arguments and forwards them to the typed overload below.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        invoke(p1 as C.s_2, (p2 as Number).toInt(), p3 as a0.k_2, (p4 as Number).toInt())
        return A3.o_2.a
    }

    fun invoke(scope: C.s_2, index: Int, composer: a0.k_2, changed: Int) {
        val k = composer as I_2
        var n = changed
        // When the caller leaves these bits clear, compare the scope with its stored value and
        // record 4 if it changed or 2 if it did not.
        if (changed and 6 == 0) {
            n = n or if (k.f(scope)) 4 else 2
        }
        // Same check for the index, recorded as 32 if it changed or 16 if it did not.
        if (changed and 48 == 0) {
            n = n or if (k.d(index)) 32 else 16
        }
        // If nothing was marked changed and skipping is allowed, the previous output is kept and
        // nothing below runs.
        if (!k.S(n and 1, n and 147 != 146)) {
            k.V()
            return
        }
        // Throws if the index is outside the item list.
        val it = items[index]
        k.a0(-1911487619)
        val on = sel.contains(it.id)
        val keyChanged = k.f(it.id)
        var cachedBitmap = k.P()
        // The bitmap is loaded once per sticker id and reloaded only when the id changes or no
        // value is stored yet.
        if (keyChanged || cachedBitmap === a0.j_2.a) {
            cachedBitmap = OverlayRenderer.libraryBitmap(it.id)
            k.k0(cachedBitmap)
        }
        val bmp = cachedBitmap as Bitmap?
        val modifier = q0.n_2.a
        val tile = checkerboard(u0.g_2.a(d_2.j(d_2.x(modifier, 6f), 1.0f), G.g_2.a(18f)), 16.0f)
            .c(if (on) y_2.g(modifier, 3f, Raspberry, G.g_2.a(18f)) else modifier)
        // The handler captures `on`, so it is rebuilt when the selection or item changes; a stale
        // one would toggle the wrong way.
        val selectionChanged = k.g(on) or k.f(it)
        var onClick = k.P()
        if (selectionChanged || onClick === a0.j_2.a) {
            // Toggles this sticker in the selection
            onClick = object : P3.a_2 {
                override fun invoke(): Any? {
                    if (on) sel.remove(it.id) else sel.add(it.id)
                    return A3.o_2.a
                }
            }
            k.k0(onClick)
        }
        val clickable = y_2.j(tile, false, null, onClick as P3.a_2, 15)
        val measurePolicy = A.r_2.d(b_2.o, false)
        val compositeKeyHash = java.lang.Long.hashCode(k.T)
        val locals = k.l()
        val materialized = q0.a_2.c(composer, clickable)
        val factory = Q0.g_2.b
        k.d0()
        if (k.S) k.k(factory) else k.n0()
        a0.q_2.D(Q0.g_2.f, composer, measurePolicy)
        a0.q_2.D(Q0.g_2.e, composer, locals)
        a0.q_2.D(Q0.g_2.g, composer, compositeKeyHash)
        a0.q_2.z(composer, Q0.g_2.h)
        a0.q_2.D(Q0.g_2.d, composer, materialized)
        val boxScope = A.w_2.a
        // The two branches use different group keys, so a bitmap arriving later does not disturb
        // the stored state of the rest of the tile.
        if (bmp == null) {
            k.a0(1930678762)
        } else {
            k.a0(1930678763)
            y_2.c(e_2(bmp), null, d_2.x(I0_2.c, 12f), O0.h_2.b, null, composer, 25008, 232)
        }
        k.p(false)
        val vector = if (on) V.c_2.e() else {
            // The unchecked icon is built once into a shared field and reused by every tile after
            // that.
            var cached = V.b_2.o
            if (cached == null) {
                // On a 24 by 24 viewport, an outer circle of radius 10 and an inner one of radius
                // 8, both centred at (12,12), are traced in opposite directions, leaving a 2-unit
                // ring.
                val builder = D0.e_2("Rounded.RadioButtonUnchecked", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fill = x0.T_2(x0.r_2.b)
                val path = D.q_2.h(12.0f, 2.0f)
                path.h(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                path.q(4.48f, 10.0f, 10.0f, 10.0f)
                path.q(10.0f, -4.48f, 10.0f, -10.0f)
                path.p(17.52f, 2.0f, 12.0f, 2.0f)
                path.g()
                path.o(12.0f, 20.0f)
                path.i(-4.42f, 0.0f, -8.0f, -3.58f, -8.0f, -8.0f)
                path.q(3.58f, -8.0f, 8.0f, -8.0f)
                path.q(8.0f, 3.58f, 8.0f, 8.0f)
                path.q(-3.58f, 8.0f, -8.0f, 8.0f)
                path.g()
                D0.e_2.a(builder, path.a, fill)
                cached = builder.b()
                V.b_2.o = cached
            }
            cached
        }
        val str = if (on) "Selected" else "Not selected"
        val tint = if (on) Raspberry else x0.A_2.d(4287266691L)
        val badge = y_2.e(
            u0.g_2.a(I0_2.j(d_2.x(boxScope.a(modifier, b_2.m), 6f), 28f), G.g_2.a),
            x0.r_2.c,
            x0.A_2.b,
        )
        J0_2.a(vector, str, badge, tint, composer, 0, 0)
        k.p(true)
        k.p(false)
    }
}
