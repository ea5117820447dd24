package com.solnora.ralmera.ai

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Pure, Android-free cutout helpers (unit-testable): bounding box, alpha
 * clean-up, the soft alpha ramp and a framing-margin rect.
 */
object CutoutOps {

    /** Bounding box (x0,y0,x1,y1) of alpha >= alphaThreshold, or null. */
    fun alphaBounds(px: IntArray, width: Int, height: Int, alphaThreshold: Int = 12): IntArray? {
        // Min starts past the last index and max before the first, so the first hit sets all four;
        // maxX staying -1 means no pixel qualified.
        var minX = width; var minY = height; var maxX = -1; var maxY = -1
        for (y in 0 until height) {
            val row = y * width
            for (x in 0 until width) {
                // ushr keeps the packed ARGB alpha unsigned in 0..255; shr would make alpha of 128
                // or more negative.
                if ((px[row + x] ushr 24) >= alphaThreshold) {
                    if (x < minX) minX = x
                    if (x > maxX) maxX = x
                    if (y < minY) minY = y
                    if (y > maxY) maxY = y
                }
            }
        }
        // Right and bottom are exclusive: a lone pixel at (3,5) gives (3,5,4,6).
        return if (maxX < 0) null else intArrayOf(minX, minY, maxX + 1, maxY + 1)
    }

    /**
     * Alpha clean-up: knock out faint matte haze (< lowCut), then label the
     * connected components of the solid mask (alpha >= 0.5). Components smaller
     * than sizeRatio * the largest component are erased; soft pixels (outside
     * any component) are kept only within 3px of a surviving component.
     */
    fun cleanup(
        alpha: FloatArray, w: Int, h: Int,
        lowCut: Float = 0.06f, sizeRatio: Float = 0.04f
    ): FloatArray {
        val out = FloatArray(alpha.size)
        for (i in alpha.indices) out[i] = if (alpha[i] < lowCut) 0f else alpha[i]

        // Remove small detached alpha islands: a stray fleck is surrounded by
        // background, so labelling the connected components of the alpha mask and
        // erasing the tiny ones drops it while larger pieces stay. Soft pixels next
        // to a surviving piece keep its edges anti-aliased (not hard saw-tooth
        // stair-steps); soft pixels away from every surviving piece are removed.
        run {
            val comp = IntArray(out.size) { -1 }
            val sizes = ArrayList<Int>()
            // Each pixel is labelled before it is pushed, so it enters the stack at most once and
            // out.size slots always suffice.
            val stack = IntArray(out.size)
            for (i0 in out.indices) {
                if (out[i0] < 0.5f || comp[i0] >= 0) continue
                val id = sizes.size; var n = 0; var sp = 0
                fun push(next: Int) {
                    if (out[next] >= 0.5f && comp[next] < 0) {
                        comp[next] = id
                        stack[sp++] = next
                    }
                }
                stack[sp++] = i0; comp[i0] = id
                while (sp > 0) {
                    val idx = stack[--sp]; n++
                    val x = idx % w; val y = idx / w
                    if (x > 0) push(idx - 1)
                    if (x < w - 1) push(idx + 1)
                    if (y > 0) push(idx - w)
                    if (y < h - 1) push(idx + w)
                }
                sizes.add(n)
            }
            // With no pixel at 0.5 or above there are no components, and every soft pixel is left
            // as is.
            if (sizes.isNotEmpty()) {
                val maxSize = sizes.max()
                // With a largest piece of 5000 px and ratio 0.04, pieces under 200 px are erased.
                val speckAt = BooleanArray(sizes.size) { sizes[it] < maxSize * sizeRatio }
                // Built before any erasing, so the soft-pixel test sees only pieces that survive.
                val isKept = BooleanArray(out.size) { comp[it] >= 0 && !speckAt[comp[it]] }
                for (i in out.indices) {
                    val id = comp[i]
                    if (id >= 0) {
                        if (speckAt[id]) out[i] = 0f
                    } else if (out[i] != 0f) {
                        // A soft pixel survives only within ≈3px of a kept piece.
                        val x = i % w; val y = i / w
                        var nearKept = false
                        // A 7×7 window, so the distance is per axis: a diagonal offset of (3,3)
                        // still counts.
                        loop@ for (dy in -3..3) for (dx in -3..3) {
                            val nx = x + dx; val ny = y + dy
                            if (nx in 0 until w && ny in 0 until h && isKept[ny * w + nx]) {
                                nearKept = true; break@loop
                            }
                        }
                        if (!nearKept) out[i] = 0f
                    }
                }
            }
        }
        return out
    }

    /** Linear ramp: 0 below e0, 1 above e1. */
    fun ramp(value: Float, e0: Float, e1: Float): Float =
        ((value - e0) / (e1 - e0)).coerceIn(0f, 1f)

    /** Trim x0,y0,x1,y1 to a framed crop rect, clamped to the image. */
    fun trimRect(bounds: IntArray, width: Int, height: Int, marginRatio: Float = 0.02f): IntArray {
        val bw = bounds[2] - bounds[0]; val bh = bounds[3] - bounds[1]
        // For 1000×400 bounds at 0.02, m = 20 px on every side before clamping.
        val m = (max(bw, bh) * marginRatio).roundToInt()
        return intArrayOf(
            max(0, bounds[0] - m), max(0, bounds[1] - m),
            min(width, bounds[2] + m), min(height, bounds[3] + m)
        )
    }
}
