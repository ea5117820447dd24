package com.solnora.ralmera.ai

import android.graphics.Bitmap
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/** Clone-stamp compositing. Pixel args are ARGB_8888 [IntArray]s. */
object CloneOps {

    /** Bilinear sample of a 4-channel int[] pixels at fractional (fx, fy), clamped to the image. */
    private fun bilinear(pixels: IntArray, w: Int, h: Int, fx: Float, fy: Float): Int {
        // Truncation floors here because apply() only passes fx, fy in [0, w-1] and [0, h-1]. At
        // the last column x1 equals x0, so tx only weights two copies of one pixel.
        val x0 = fx.toInt().coerceIn(0, w - 1)
        val y0 = fy.toInt().coerceIn(0, h - 1)
        val x1 = min(w - 1, x0 + 1)
        val y1 = min(h - 1, y0 + 1)
        val tx = fx - x0
        val ty = fy - y0
        val a = pixels[y0 * w + x0]
        val b = pixels[y0 * w + x1]
        val c = pixels[y1 * w + x0]
        val d = pixels[y1 * w + x1]
        var out = 0
        for (shift in intArrayOf(24, 16, 8, 0)) {
            val va = (a ushr shift) and 0xff
            val vb = (b ushr shift) and 0xff
            val vc = (c ushr shift) and 0xff
            val vd = (d ushr shift) and 0xff
            // Weights sum to 1. For example, tx = 0.25 and ty = 0 give 0.75*va + 0.25*vb.
            val v = (1 - ty) * ((1 - tx) * va + tx * vb) + ty * ((1 - tx) * vc + tx * vd)
            out = out or (((v + 0.5f).toInt().coerceIn(0, 255)) shl shift)
        }
        return out
    }

    /** Per-channel under + factor*(over - under) in ARGB space, alpha included. */
    private fun mix(under: Int, over: Int, factor: Float): Int {
        var out = 0
        for (shift in intArrayOf(24, 16, 8, 0)) {
            val u = (under ushr shift) and 0xff
            val v = (over ushr shift) and 0xff
            // With factor in [0, 1] the result stays between u and v. For example, u = 100, v =
            // 200 and factor 0.25 give 125.
            out = out or ((u + (v - u) * factor + 0.5f).toInt().coerceIn(0, 255) shl shift)
        }
        return out
    }

    /** Writes into [fs] (a [stride]-wide grid starting at ([x0], [y0])) the coverage of each pixel
     * by the stamp swept from (ax, ay) to (bx, by), keeping the larger of old and new values.
     * Analytic (distance to the segment) so edges are smooth, not step-aliased. */
    private fun coverageSeg(
        x0: Int, radius: Float, x1: Int, y0: Int, y1: Int, stroke: CloneStroke,
        stride: Int, fs: FloatArray, ax: Float, ay: Float, bx: Float, by: Float
    ) {
        // Clips the segment's bounding box, grown by the radius, to the grid. Upper bounds are
        // exclusive, hence the +1 after ceil.
        val gx0 = max(x0, floor(min(ax, bx) - radius).toInt())
        val gx1 = min(x1, ceil(max(ax, bx) + radius).toInt() + 1)
        val gy0 = max(y0, floor(min(ay, by) - radius).toInt())
        val gy1 = min(y1, ceil(max(ay, by) + radius).toInt() + 1)
        val vx = bx - ax
        val vy = by - ay
        val segLen2 = vx * vx + vy * vy
        var py = gy0
        while (py < gy1) {
            var px = gx0
            while (px < gx1) {
                // Distances are measured from pixel centres.
                val cx = px + 0.5f
                val cy = py + 0.5f
                // A zero-length segment (one point, or a repeated point) measures distance to ax,
                // ay and avoids dividing by zero.
                val t = if (segLen2 < 1e-6f) 0f
                        else ((((cx - ax) * vx + (cy - ay) * vy) / segLen2).coerceIn(0f, 1f))
                val d = hypot(cx - (ax + t * vx), cy - (ay + t * vy)).toFloat()
                val c = cover(d, radius, stroke.softness)
                val idx = (py - y0) * stride + (px - x0)
                // Taking the maximum, not the sum, keeps overlapping segments at joints from
                // exceeding the coverage of a single dab.
                if (c > fs[idx]) fs[idx] = c
                px++
            }
            py++
        }
    }

    private fun len(x: Float, y: Float) = sqrt(x * x + y * y)

    /** Stamp coverage at distance [d] from the stroke: 1 inside the hard core, a smoothstep falloff
     * over the outer [softness] share of [radius], 0 from [radius] on. */
    fun cover(d: Float, radius: Float, softness: Float): Float {
        if (d >= radius) return 0f
        // For example, radius 10 and softness 0.3 give inner 7. At d = 8.5, t = 0.5, and the
        // smoothstep also gives 0.5.
        val inner = radius * (1f - softness.coerceIn(0f, 1f))
        if (d <= inner) return 1f
        // Keeps the divisor positive when radius - inner rounds to zero.
        val t = 1f - (d - inner) / max(1e-4f, radius - inner)
        return t * t * (3 - 2 * t)
    }

    /** Calls [onPixel] with (x, y, coverage) for every pixel of a [w]x[h] image that [st] covers. */
    fun coverage(st: CloneStroke, w: Int, h: Int, onPixel: (Int, Int, Float) -> Unit) {
        // Both axes use the width so the stamp stays circular on non-square images.
        val radiusPx = st.radius * w
        // Dabs under about a third of a pixel, and strokes with no points, change nothing.
        if (radiusPx <= 0.3f || st.points.isEmpty()) return
        // For example, with w = 1000 and h = 500, the point (0.5, 0.5) becomes (500, 250).
        val pts = st.points.map { Pair(it.first * w, it.second * h) }
        val x0 = max(0, floor(pts.minOf { it.first } - radiusPx).toInt())
        val x1 = min(w, ceil(pts.maxOf { it.first } + radiusPx).toInt() + 1)
        val y0 = max(0, floor(pts.minOf { it.second } - radiusPx).toInt())
        val y1 = min(h, ceil(pts.maxOf { it.second } + radiusPx).toInt() + 1)
        // The stroke lies entirely off the image.
        if (x1 <= x0 || y1 <= y0) return
        val coverW = x1 - x0
        val fs = FloatArray(coverW * (y1 - y0))
        if (pts.size == 1) {
            // A single point is stamped as a zero-length segment.
            coverageSeg(x0, radiusPx, x1, y0, y1, st, coverW, fs, pts[0].first, pts[0].second, pts[0].first, pts[0].second)
        } else {
            for (i in 0 until pts.size - 1) {
                coverageSeg(x0, radiusPx, x1, y0, y1, st, coverW, fs,
                    pts[i].first, pts[i].second, pts[i + 1].first, pts[i + 1].second)
            }
        }
        // Emit only pixels with positive coverage.
        for (row in 0 until (y1 - y0)) {
            val base = row * coverW
            for (col in 0 until coverW) {
                val cv = fs[base + col]
                if (cv <= 0f) continue
                onPixel(x0 + col, y0 + row, cv)
            }
        }
    }

    /** Apply all [strokes] in order, each read from the state left by the previous one. */
    fun applyAll(argb: IntArray, w: Int, h: Int, strokes: List<CloneStroke>): IntArray {
        // The caller's array is never modified.
        val out = argb.copyOf()
        // A fresh snapshot per stroke lets each stroke read the result of the previous stroke, but
        // never its own writes.
        for (st in strokes) apply(out, out.copyOf(), w, h, st)
        return out
    }

    /**
     * Apply [st] to [argb] in place: each covered pixel is mixed, by its stamp coverage, with the
     * bilinear sample of [src] at the pixel shifted by (w*dx, h*dy). Samples that fall outside the
     * image are skipped. Reads only from [src], so repeated taps of one stroke don't chain.
     */
    fun apply(argb: IntArray, src: IntArray, w: Int, h: Int, st: CloneStroke) {
        val sx = st.dx * w
        val sy = st.dy * h
        coverage(st, w, h) { x, y, cv ->
            val fx = x + sx
            val fy = y + sy
            // Off-image sources leave the pixel untouched rather than smearing clamped edge
            // pixels.
            if (fx < 0 || fy < 0 || fx > w - 1f || fy > h - 1f) return@coverage
            val sampled = bilinear(src, w, h, fx, fy)
            val i = y * w + x
            // Mixes from src[i], not argb[i], so the result does not depend on visiting order.
            argb[i] = mix(src[i], sampled, cv)   // cv is fractional near the dab edge
        }
    }

    /** Bitmap convenience: applies [st] to [b] in place when it is a mutable ARGB_8888 bitmap,
     * otherwise to a mutable ARGB_8888 copy, and returns the bitmap that was changed. */
    fun applyBitmap(b: Bitmap, st: CloneStroke): Bitmap {
        // Only a mutable ARGB_8888 bitmap is edited directly. Anything else is copied.
        val bmp = if (b.config == Bitmap.Config.ARGB_8888 && b.isMutable) b
        else b.copy(Bitmap.Config.ARGB_8888, true)
        val w = bmp.width
        val h = bmp.height
        val px = IntArray(w * h)
        bmp.getPixels(px, 0, w, 0, 0, w, h)
        // The copy is the read-only source, as apply() requires.
        apply(px, px.copyOf(), w, h, st)
        bmp.setPixels(px, 0, w, 0, 0, w, h)
        return bmp
    }

    /** Mixes the pixel at [index] of [src] with the bilinear sample at ([fx], [fy]) by [factor]. */
    fun mixAt(src: IntArray, w: Int, h: Int, index: Int, fx: Float, fy: Float, factor: Float): Int =
        mix(src[index], bilinear(src, w, h, fx, fy), factor)
}
