package com.solnora.ralmera.model

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

object AutoPlace {
    data class Result(val cx: Float, val cy: Float, val busy: Float, val contrast: Float, val darkBackground: Boolean)

    fun luminance(argb: IntArray): IntArray {
        val out = IntArray(argb.size)
        for (i in argb.indices) {
            val p = argb[i]
            val r = (p ushr 16) and 255
            val g = (p ushr 8) and 255
            val b = p and 255
            // Integer luma weights that sum to 1000, so the result stays within 0..255 and alpha
            // is ignored. For example, white (255,255,255) gives 255.
            out[i] = (299 * r + 587 * g + 114 * b) / 1000
        }
        return out
    }

    /** Mean luminance ignoring transparent pixels; 255 if everything is transparent. */
    fun meanVisibleLum(argb: IntArray): Int {
        var sum = 0L
        var n = 0
        for (p in argb) {
            // Only pixels with alpha above 32 count toward the mean.
            if ((p ushr 24) > 32) {
                val r = (p ushr 16) and 255
                val g = (p ushr 8) and 255
                val b = p and 255
                sum += (299 * r + 587 * g + 114 * b) / 1000
                n++
            }
        }
        return if (n == 0) 255 else (sum / n).toInt()
    }

    private fun nb(lum: IntArray, x: Int, y: Int, dx: Int, dy: Int, w: Int) =
        lum[(y + dy) * w + (x + dx)].toFloat()

    private fun integral(w: Int, h: Int, v: (Int) -> Double): DoubleArray {
        val ii = DoubleArray((w + 1) * (h + 1))
        for (y in 0 until h) {
            var run = 0.0
            for (x in 0 until w) {
                run += v(y * w + x)
                // Row 0 and column 0 stay zero, so each cell holds the sum of the rectangle from
                // the origin to (x, y) inclusive.
                ii[(y + 1) * (w + 1) + (x + 1)] = ii[y * (w + 1) + (x + 1)] + run
            }
        }
        return ii
    }

    /**
     * Four corner lookups. The caller must keep x + bw <= w and y + bh <= h.
     */
    private fun boxSum(ii: DoubleArray, w: Int, x: Int, y: Int, bw: Int, bh: Int): Double {
        val s = w + 1
        return ii[(y + bh) * s + (x + bw)] - ii[y * s + (x + bw)] -
            ii[(y + bh) * s + x] + ii[y * s + x]
    }

    /**
     * Find the quietest, most readable rectangle for an overlay of
     * [wFrac] x [hFrac] (fractions of the frame) on a frame described by
     * [lum] (w*h luminance). [minMargin] is a fraction of the frame width kept
     * clear of the edges. [targetLum] (0..255) biases toward boxes whose
     * mean luminance contrasts with it (e.g. pass the text color's lum to keep
     * white text over dark regions). Deterministic.
     */
    fun place(lum: IntArray, w: Int, h: Int, wFrac: Float, hFrac: Float,
              targetLum: Int = -1, minMargin: Float = 0.03f): Result {
        require(lum.size == w * h && w >= 3 && h >= 3)
        // Edge energy (Sobel) scaled by 1/400 and clamped to 0..1.
        val edge = FloatArray(w * h)
        // Border pixels keep zero edge energy because the 3x3 kernel would read outside the frame.
        for (y in 1 until h - 1) for (x in 1 until w - 1) {
            val gx = (nb(lum, x, y, 1, -1, w) + 2 * nb(lum, x, y, 1, 0, w) + nb(lum, x, y, 1, 1, w)) -
                (nb(lum, x, y, -1, -1, w) + 2 * nb(lum, x, y, -1, 0, w) + nb(lum, x, y, -1, 1, w))
            val gy = (nb(lum, x, y, -1, 1, w) + 2 * nb(lum, x, y, 0, 1, w) + nb(lum, x, y, 1, 1, w)) -
                (nb(lum, x, y, -1, -1, w) + 2 * nb(lum, x, y, 0, -1, w) + nb(lum, x, y, 1, -1, w))
            edge[y * w + x] = min(1f, sqrt((gx * gx + gy * gy).toDouble()).toFloat() / 400f)
        }

        val edgeSum = integral(w, h) { edge[it].toDouble() }
        val lumSqSum = integral(w, h) { val l = lum[it].toDouble(); l * l }
        val lumSum = integral(w, h) { lum[it].toDouble() }

        // Box is at least 2% of the frame and at least 1 px. For example, w = 1080 and wFrac = 0.3
        // give 324.
        val bw = (w * wFrac.coerceIn(0.02f, 1f)).toInt().coerceAtLeast(1)
        val bh = (h * hFrac.coerceIn(0.02f, 1f)).toInt().coerceAtLeast(1)
        val pad = (minMargin * w).toInt()
        // If the box plus margins doesn't fit, the range collapses to one in-bounds position.
        val minX = min(pad, w - bw); val maxX = max(minX, w - bw - pad)
        val minY = min(pad, h - bh); val maxY = max(minY, h - bh - pad)

        // About 40 samples across the shorter side. For example, 1080x1920 gives step 27.
        val step = max(1, min(w, h) / 40)
        var best: Result? = null
        var bestCost = Double.MAX_VALUE
        var y = minY
        while (true) {
            var x = minX
            while (true) {
                val n = (bw * bh).toDouble()
                val eMean = boxSum(edgeSum, w, x, y, bw, bh) / n
                val mean = boxSum(lumSum, w, x, y, bw, bh) / n
                // Rounding can make E[l²] - mean² slightly negative before the square root.
                val variance = max(0.0, boxSum(lumSqSum, w, x, y, bw, bh) / n - mean * mean)
                val gradMean = sqrt(variance) / 128.0 // 0 flat .. ~1 busy
                val busy = eMean + 0.5 * gradMean
                // With no target (-1), contrast is the distance from mid-grey.
                val contrast = if (targetLum >= 0) abs(targetLum - mean) / 255.0 else abs(mean - 127.5) / 127.5
                val cx = (x + bw / 2.0) / w; val cy = (y + bh / 2.0) / h
                val margin = min(min(cx, 1 - cx), min(cy, 1 - cy))
                // margin runs from 0 at an edge to 0.5 at the centre. Lower cost wins, so boxes
                // near edges are favoured.
                val cost = busy - 0.45 * contrast + 0.22 * (2 * margin)
                // Ties keep the earlier box in scan order, which keeps the result deterministic.
                if (cost < bestCost - 1e-9) {
                    bestCost = cost
                    best = Result(cx.toFloat(), cy.toFloat(), busy.toFloat(), contrast.toFloat(), mean < 128)
                }
                // The last column is always visited, even when the step overshoots it.
                if (x >= maxX) break
                x = min(maxX, x + step)
            }
            if (y >= maxY) break
            y = min(maxY, y + step)
        }
        // Both loops run at least once, so best is set.
        return best!!
    }
}
