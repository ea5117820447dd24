/*
 * Stores values row-major at y*w+x, and mean returns 0 when empty.
 */
package com.solnora.ralmera.ai

/** Single-channel 0..1 mask from segmentation models. */
class SoftMask(val w: Int, val h: Int, val v: FloatArray = FloatArray(w * h)) {
    operator fun get(x: Int, y: Int) = v[y * w + x]
    fun mean(): Float {
        if (v.isEmpty()) return 0f; var s = 0f; for (x in v) s += x; return s / v.size
    }
}
