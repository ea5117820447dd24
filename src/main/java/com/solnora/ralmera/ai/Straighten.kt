package com.solnora.ralmera.ai

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Automatic horizon straightening.
 *
 * How it works:
 *  1. Estimate how tilted the photo is by looking at its dominant edge direction: the
 *     "structure tensor" of the gray image (box-averaged products of Sobel gradients) gives a
 *     per-pixel orientation + strength; the strongest orientation peak is the tilt, refined
 *     on the rotated center crop so it converges.
 *  2. Undo that tilt by warping the image, then refit a crop so no black corners show,
 *     and bake everything into ONE 3x3 homography.
 *
 * [MAX_TILT_DEG] is the maximum perspective tilt [warp] applies for a full (+/-1) input.
 */
object Straighten {

    const val MAX_TILT_DEG = 20f

    /** Tilt of the gray image (w x h) in degrees to rotate by, or 0 when no reliable horizon is
     *  found (already level / uncertain / beyond 10 degrees). */
    fun autoAngle(gray: FloatArray, w: Int, h: Int): Float {
        var total = estimate(gray, w, h) ?: return 0f
        // Each pass re-crops the original gray, rotated by the running total, and adds the
        // residual it measures. A failed relaxed estimate leaves total unchanged.
        repeat(2) {
            val t = turnedCenter(gray, w, h, total)
            estimate(t.first, t.second, t.third, relaxed = true)?.let { total += it }
        }
        // Tilts under 0.3 degrees count as level, and tilts over 10 degrees as unreliable. The
        // sign flips so the caller rotates against the measured tilt.
        if (abs(total) < 0.30 || abs(total) > 10.0) return 0f
        return (-total).toFloat()
    }

    /** The warp for [angle] and the two tilts, followed by the crop that keeps black corners out. */
    fun matrix(w: Int, h: Int, angle: Float, tiltX: Float, tiltY: Float): FloatArray {
        val warpMatrix = warp(w, h, angle, tiltX, tiltY)
        val cs = corners(warpMatrix, w, h)
        val fit = fit(cs, w.toFloat(), h.toFloat(), apply(warpMatrix, w / 2f, h / 2f))
        // Maps the fitted rect (center fit.first/second, size w*k by h*k) back onto the full w x h
        // frame. For example, with w = 1000, center 500 and k = 0.9, x = 50 maps to 0 and x = 950
        // maps to 1000.
        val postMatrix = floatArrayOf(
            1f / fit.third, 0f, -(fit.first - w * fit.third / 2f) / fit.third,
            0f, 1f / fit.third, -(fit.second - h * fit.third / 2f) / fit.third,
            0f, 0f, 1f,
        )
        // mul(post, warp) applies the warp first and the crop second.
        return mul(postMatrix, warpMatrix)
    }

    /** Dominant-orientation tilt of a downscaled gray image, in degrees, or null if uncertain
     *  (e.g. low-contrast scene with no horizon). [relaxed] lowers the acceptance bars (used on
     *  the already-straightened crop). */
    private fun estimate(gray: FloatArray, w: Int, h: Int, relaxed: Boolean = false): Double? {
        // The Sobel pass and the 9x9 box need enough interior pixels.
        if (w < 32 || h < 32) return null
        val n = w * h
        val gx = FloatArray(n)
        val gy = FloatArray(n)
        for (y in 1 until h - 1) for (x in 1 until w - 1) {
            val i = y * w + x
            gx[i] = (gray[i - w + 1] + 2f * gray[i + 1] + gray[i + w + 1]) -
                    (gray[i - w - 1] + 2f * gray[i - 1] + gray[i + w - 1])
            gy[i] = (gray[i + w - 1] + 2f * gray[i + w] + gray[i + w + 1]) -
                    (gray[i - w - 1] + 2f * gray[i - w] + gray[i - w + 1])
        }
        val sxx = boxed(w, h, n, { gx[it] * gx[it] })
        val syy = boxed(w, h, n, { gy[it] * gy[it] })
        val sxy = boxed(w, h, n, { gx[it] * gy[it] })
        val strength = FloatArray(n)
        for (i in 0 until n) strength[i] = sqrt(sxx[i] + syy[i])
        val sorted = strength.copyOf().also { it.sort() }
        // Only pixels at or above the 85th-percentile strength vote, which is roughly the
        // strongest 15%. The floor never drops below 40, so flat images give few or no votes.
        val floor = max(40f, sorted[(n * 0.85).toInt().coerceIn(0, n - 1)])

        val bins = 121
        val hr = DoubleArray(bins)
        val hv = DoubleArray(bins)
        var wSum = 0.0
        for (i in 0 until n) {
            if (strength[i] < floor) continue
            val sdx = sxx[i] - syy[i]
            // cd / trace is the coherence (λ1 - λ2) / (λ1 + λ2). Only pixels at 0.85 or above,
            // meaning almost one-directional, are allowed to vote.
            val cd = sqrt((sdx * sdx + 4f * sxy[i] * sxy[i]).toDouble()).toFloat()
            val co = cd / (sxx[i] + syy[i] + 1e-6f)
            if (co < 0.85f) continue
            val theta = atan2(2.0 * sxy[i], (sxx[i] - syy[i]).toDouble()) * 0.5 * 180.0 / Math.PI
            val str = (strength[i] * co).toDouble()
            wSum += str
            // Folds theta into -90..90 at 0.001-degree steps. For hr, gradient directions near ±90
            // (horizontal edges) land near 0. For hv, the +90 shift does the same for vertical
            // edges. Example: theta = -88 gives floorMod(-88000, 180000) = 92000, so vr = 92 - 90
            // = 2.
            val vr = Math.floorMod((theta * 1000.0).toLong(), 180_000L) / 1000.0 - 90.0
            val vv = Math.floorMod(((theta + 90.0) * 1000.0).toLong(), 180_000L) / 1000.0 - 90.0
            // Maps -15..15 degrees onto bins 0..120 at 0.25 degrees each. For example, vr = 2 goes
            // to bin 68.
            if (abs(vr) <= 15.0) hr[((vr + 15.0) / 0.25).toInt().coerceIn(0, bins - 1)] += str
            if (abs(vv) <= 15.0) hv[((vv + 15.0) / 0.25).toInt().coerceIn(0, bins - 1)] += str
        }
        if (wSum <= 0) return null
        val pr = peak(bins, wSum, hr)
        val pv = peak(bins, wSum, hv)
        // The horizontal-edge histogram wins whenever it passes. The vertical one needs higher
        // concentration. Either one must hold at least 20% of all vote weight.
        val confLo = if (relaxed) 0.30 else 0.50
        val confHi = if (relaxed) 0.40 else 0.60
        return when {
            pr.second >= confLo && pr.third >= 0.20 -> pr.first
            pv.second >= confHi && pv.third >= 0.20 -> pv.first
            else -> null
        }
    }

    /** 9x9 box average (clipped at the borders) of v over the w x h grid, via an integral image. */
    private fun boxed(w: Int, h: Int, n: Int, v: (Int) -> Float): FloatArray {
        val integral = DoubleArray((w + 1) * (h + 1))
        for (y in 0 until h) {
            var rs = 0.0
            for (x in 0 until w) {
                rs += v(y * w + x)
                // Row 0 and column 0 of the integral stay zero, so every box sum needs no bounds
                // check.
                integral[(y + 1) * (w + 1) + x + 1] = integral[y * (w + 1) + x + 1] + rs
            }
        }
        val radius = 4
        val out = FloatArray(n)
        for (y in 0 until h) for (x in 0 until w) {
            val x0 = max(0, x - radius); val x1 = min(w, x + radius + 1)
            val y0 = max(0, y - radius); val y1 = min(h, y + radius + 1)
            val s = integral[y1 * (w + 1) + x1] - integral[y0 * (w + 1) + x1] -
                    integral[y1 * (w + 1) + x0] + integral[y0 * (w + 1) + x0]
            // Divides by the clipped window area, which is 81 inside the image and as little as 25
            // at a corner.
            out[y * w + x] = (s / ((y1 - y0) * (x1 - x0))).toFloat()
        }
        return out
    }

    /** (peakAngle, concentration, histogramShareOfTotal) for one orientation histogram. */
    private fun peak(bins: Int, totalW: Double, hist: DoubleArray): Triple<Double, Double, Double> {
        val folded = DoubleArray(bins)
        for (i in 0 until bins) {
            var s = 0.0
            // Uses triangular weights 1,2,3,2,1 only to pick the peak bin. Concentration (±1
            // degree) and the angle (±0.75 degrees) are read from the raw histogram.
            for (k in -2..2) { val j = i + k; if (j in 0 until bins) s += hist[j] * (3 - abs(k)) }
            folded[i] = s
        }
        var bestI = 0
        for (i in 0 until bins) if (folded[i] > folded[bestI]) bestI = i
        var conc = 0.0
        for (i in max(0, bestI - 4)..min(bins - 1, bestI + 4)) conc += hist[i]
        var num = 0.0; var den = 0.0
        // Bin i stands for i * 0.25 - 15 degrees.
        for (i in max(0, bestI - 3)..min(bins - 1, bestI + 3)) { den += hist[i]; num += (i * 0.25 - 15.0) * hist[i] }
        val angle = num / max(1e-9, den)
        val total = hist.sum()
        return Triple(angle, conc / max(1e-9, total), total / totalW)
    }

    /** Resample the center 70% of the grayscale [gray] (w x h) rotated by [degrees], returning
     *  the new gray + its dimensions (used for the iterative re-measure). */
    private fun turnedCenter(gray: FloatArray, w: Int, h: Int, degrees: Double): Triple<FloatArray, Int, Int> {
        val keep = 0.70
        // For example, 200 x 150 becomes 140 x 105.
        val cw = (w * keep).toInt()
        val ch = (h * keep).toInt()
        val theta = -degrees * Math.PI / 180.0
        val co = cos(theta).toFloat(); val si = sin(theta).toFloat()
        val srcCx = w / 2f; val srcCy = h / 2f
        val out = FloatArray(cw * ch)
        for (y in 0 until ch) for (x in 0 until cw) {
            val dx = x - cw / 2f; val dy = y - ch / 2f
            val sx = srcCx + dx * co + dy * si
            val sy = srcCy - dx * si + dy * co
            // Clamping keeps i + w + 1 in bounds. Samples that fall outside the image repeat the
            // edge pixels.
            val x0 = sx.toInt().coerceIn(0, w - 2); val y0 = sy.toInt().coerceIn(0, h - 2)
            val tx = (sx - x0).coerceIn(0f, 1f); val ty = (sy - y0).coerceIn(0f, 1f)
            val i = y0 * w + x0
            val top = (1 - ty) * (gray[i + 1] * tx + gray[i] * (1 - tx))
            out[y * cw + x] = (gray[i + w + 1] * tx + gray[i + w] * (1 - tx)) * ty + top
        }
        return Triple(out, cw, ch)
    }

    // ── Homography ─────────────────────────────────────────────────────────────────────────

    /** Apply the homography to (x, y); returns (px, py, w) projective-normalized. */
    fun apply(m: FloatArray, x: Float, y: Float): Triple<Float, Float, Float> {
        val w = m[6] * x + m[7] * y + m[8]
        return Triple((m[0] * x + m[1] * y + m[2]) / w, (m[3] * x + m[4] * y + m[5]) / w, w)
    }

    fun invert(m: FloatArray): FloatArray {
        val a = m[0]; val b = m[1]; val c = m[2]; val d = m[3]; val e = m[4]; val f = m[5]
        val g = m[6]; val h = m[7]; val i = m[8]
        val A = e * i - f * h; val B = -(d * i - f * g); val C = d * h - e * g
        val det = a * A + b * B + c * C
        // Adjugate divided by the determinant. A singular m (det 0) gives non-finite entries.
        return floatArrayOf(
            A / det, -(b * i - c * h) / det, (b * f - c * e) / det,
            B / det, (a * i - c * g) / det, -(a * f - c * d) / det,
            C / det, -(a * h - b * g) / det, (a * e - b * d) / det,
        )
    }

    /**
     * Row-major 3x3 product a·b, where b acts first on column vectors.
     */
    fun mul(a: FloatArray, b: FloatArray) = FloatArray(9) { idx ->
        val r = idx / 3; val c = idx % 3
        a[r * 3] * b[c] + a[r * 3 + 1] * b[c + 3] + a[r * 3 + 2] * b[c + 6]
    }

    /** Rotation by [angle] degrees plus perspective tilts about the X and Y axes ([tiltX] and
     *  [tiltY] in -1..1, scaled to [MAX_TILT_DEG]), around the image center. */
    fun warp(w: Int, h: Int, angle: Float, tiltX: Float, tiltY: Float): FloatArray {
        val focal = max(w, h).toFloat()
        val cx = w / 2f
        val cy = h / 2f
        // For example, tiltX = 0.5 becomes 10 degrees.
        val ax = tiltX.coerceIn(-1f, 1f) * MAX_TILT_DEG * Math.PI.toFloat() / 180f
        val ay = tiltY.coerceIn(-1f, 1f) * MAX_TILT_DEG * Math.PI.toFloat() / 180f
        val r = (angle * Math.PI.toFloat() / 180f).toDouble()
        val rz = floatArrayOf(
            cos(r).toFloat(), -sin(r).toFloat(), 0f,
            sin(r).toFloat(), cos(r).toFloat(), 0f,
            0f, 0f, 1f,
        )
        val rxAngle = ax.toDouble()
        val rx = floatArrayOf(
            1f, 0f, 0f,
            0f, cos(rxAngle).toFloat(), -sin(rxAngle).toFloat(),
            0f, sin(rxAngle).toFloat(), cos(rxAngle).toFloat(),
        )
        val ryAngle = ay.toDouble()
        val ry = floatArrayOf(
            cos(ryAngle).toFloat(), 0f, sin(ryAngle).toFloat(),
            0f, 1f, 0f,
            -sin(ryAngle).toFloat(), 0f, cos(ryAngle).toFloat(),
        )
        val k = floatArrayOf(focal, 0f, cx, 0f, focal, cy, 0f, 0f, 1f)
        val inv = 1f / focal
        // K * Rz * Rx * Ry * K^-1. Pixels are centered and divided by focal, then Ry, Rx and Rz
        // are applied in that order, then they are mapped back to pixels.
        return mul(k, mul(rz, mul(rx, mul(ry, floatArrayOf(inv, 0f, -cx / focal, 0f, inv, -cy / focal, 0f, 0f, 1f)))))
    }

    /** The image corners projected through the homography. */
    fun corners(m: FloatArray, imgW: Int, imgH: Int): List<Pair<Float, Float>> =
        listOf(0f to 0f, imgW.toFloat() to 0f, imgW.toFloat() to imgH.toFloat(), 0f to imgH.toFloat())
            .map { (x, y) -> apply(m, x, y).let { it.first to it.second } }

    /** Largest rect with the image's aspect (imgW/imgH) that fits inside the quad [q], searched
     *  around [c] and the quad's centroid, shrunk 0.5% — returned as (centerX, centerY, scale). */
    fun fit(q: List<Pair<Float, Float>>, imgW: Float, imgH: Float, c: Triple<Float, Float, Float>): Triple<Float, Float, Float> {
        val seeds = listOf(
            c.first to c.second,
            q.map { it.first }.average().toFloat() to q.map { it.second }.average().toFloat(),
        )
        val hx = imgW / 2f; val hy = imgH / 2f
        var bestCenter = Triple(hx, hy, 1f)
        var bestK = -1f
        // Tries 2 seeds times 25 offsets, in 2% steps of the image size, and skips any center
        // outside the quad.
        for (cRaw in seeds) for (dx in -2..2) for (dy in -2..2) {
            val cx = cRaw.first + dx * imgW * 0.02f; val cy = cRaw.second + dy * imgH * 0.02f
            if (!inside(q, cx, cy)) continue
            // Bisects the scale in 0..4 over 30 halvings. Checking only the four rect corners
            // depends on the quad being convex.
            var lo = 0f; var hi = 4f
            repeat(30) {
                val mid = (lo + hi) / 2f; val hwx = mid * imgW / 2f; val hhy = mid * imgH / 2f
                val ok = inside(q, cx - hwx, cy - hhy) && inside(q, cx + hwx, cy - hhy) &&
                        inside(q, cx + hwx, cy + hhy) && inside(q, cx - hwx, cy + hhy)
                if (ok) lo = mid else hi = mid
            }
            if (lo > bestK) { bestK = lo; bestCenter = Triple(cx, cy, lo) }
        }
        // If no candidate center was inside the quad, bestK stays -1 and the result is the image
        // center at scale 0.05.
        val k = max(0.05f, bestK * 0.995f)
        return Triple(bestCenter.first, bestCenter.second, k)
    }

    /** Whether (px, py) lies inside the convex quad [q] (on the same side of all four edges). */
    fun inside(q: List<Pair<Float, Float>>, px: Float, py: Float): Boolean {
        var sign = 0
        for (i in 0 until 4) {
            val a = q[i]; val b = q[(i + 1) % 4]
            val cross = (b.first - a.first) * (py - a.second) - (b.second - a.second) * (px - a.first)
            // Points within 1e-3 of an edge line do not vote. Either winding order works, because
            // the first nonzero side sets the sign.
            val s = if (cross > 1e-3f) 1 else if (cross < -1e-3f) -1 else 0
            if (s != 0) { if (sign == 0) sign = s else if (s != sign) return false }
        }
        return true
    }

}
