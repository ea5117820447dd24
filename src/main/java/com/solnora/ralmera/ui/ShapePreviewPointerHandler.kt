package com.solnora.ralmera.ui

import K0.C_2
import P3.f_2
import P3.g_2
import a0.d0_2
import android.graphics.Bitmap
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import w.n2_2
import w0.b_2

internal class ShapePreviewPointerHandler(
    private val src: Bitmap,
    private val onChange: f_2,
    private val k: Float,
    private val stDelegate: d0_2,
) : PointerInputEventHandler {
    override suspend fun C_2.invoke() {
        val gesture = object : g_2 {
            override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
                // Pan packs two floats into one long: x in the upper 32 bits and y in the lower
                // 32.
                val pan = p2 as b_2
                val zoom = p3 as Float
                val st = stDelegate.value as A3.m_2
                val x = (st.k as Number).toFloat()
                val y = (st.l as Number).toFloat()
                // Scale stays between 10% of the short side and 120% of the long side
                val size = a.a_2.k(
                    (st.m as Number).toFloat() * zoom,
                    Math.min(src.width, src.height) * 0.1f,
                    Math.max(src.width, src.height) * 1.2f,
                )
                // Pan is divided by k to move in bitmap pixels; with k = 2, a 30 px drag moves 15.
                // Position is clamped to the bitmap bounds.
                onChange.invoke(
                    a.a_2.k(Float.fromBits((pan.a shr 32).toInt()) / k + x, 0.0f, src.width.toFloat()),
                    a.a_2.k(Float.fromBits((pan.a and 0xffffffffL).toInt()) / k + y, 0.0f, src.height.toFloat()),
                    size,
                )
                return A3.o_2.a
            }
        }
        w.m_2.k(this, n2_2(gesture, null))
    }
}
