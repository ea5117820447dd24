/*
 * Builds 5x4 affine color matrices, composes them with concat into named filter looks plus user
 * adjustments, and applies the result to packed ARGB pixels. The one-click enhance pipeline runs
 * in a fixed order: planEnhance samples a luminance histogram and the mean saturation, enhance
 * turns that plan into a levels-and-gamma lookup table, then a saturation matrix, then a 3x3
 * unsharp mask. Each step returns a new array, except applyTable, which writes into the caller's
 * buffer. The object holds no mutable state.
 */
package com.solnora.ralmera.ai

import com.solnora.ralmera.model.Adjustments
import com.solnora.ralmera.model.Project
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Pixel operations on ARGB_8888 buffers. Color ops are 5x4 row-major color matrices acting on
 * [r,g,b,a,1].
 */
object ImageOps {

    /**
     * The ids here match the branches of filterMatrix; "none" has no branch of its own and reaches
     * the identity fallback.
     */
    val FILTERS = listOf(
        Filter("none", "Original"), Filter("vivid", "Vivid"), Filter("warm", "Warm"),
        Filter("cool", "Cool"), Filter("bright", "Bright"), Filter("film", "Film"),
        Filter("fade", "Fade"), Filter("vintage", "Vintage"),
        Filter("mono", "Mono"), Filter("noir", "Noir"),
    )

    data class Filter(val id: String, val label: String)

    /** Identity matrix (no-op). */
    fun identity() = floatArrayOf(
        1f, 0f, 0f, 0f, 0f,
        0f, 1f, 0f, 0f, 0f,
        0f, 0f, 1f, 0f, 0f,
        0f, 0f, 0f, 1f, 0f
    )

    /**
     * Computes the product B·A, including the translation column, so the result equals b(a(x)) =
     * B(Ax + ta) + tb. Because of this, concat(x, y) applies x first, and swapping the arguments
     * changes the look.
     */
    fun concat(a: FloatArray, b: FloatArray): FloatArray {
        // a then b, both 5x4 row-major acting on [r,g,b,a,1]
        val r = FloatArray(20)
        for (i in 0..3) {
            for (j in 0..3) {
                var sum = 0f
                for (k in 0..3) sum += b[i * 5 + k] * a[k * 5 + j]
                r[i * 5 + j] = sum
            }
            var off = b[i * 5 + 4]
            for (k in 0..3) off += b[i * 5 + k] * a[k * 5 + 4]
            r[i * 5 + 4] = off
        }
        return r
    }

    /**
     * Mixes each channel toward a weighted grey built from weights that sum to 1. For example, s =
     * 1 gives the identity, s = 0 gives pure grey on every channel, and s > 1 pushes channels away
     * from grey.
     */
    fun saturation(s: Float): FloatArray {
        val s2 = 1 - s
        val rw = 0.213f * s2; val gw = 0.715f * s2; val bw = 0.072f * s2
        return floatArrayOf(
            rw + s, gw, bw, 0f, 0f,
            rw, gw + s, bw, 0f, 0f,
            rw, gw, bw + s, 0f, 0f,
            0f, 0f, 0f, 1f, 0f
        )
    }

    /**
     * For example, w = 0.8 gives gains of 1.096 on red, 1.016 on green and 0.904 on blue; a
     * negative w cools the image by reversing these.
     */
    fun warmth(w: Float): FloatArray = scale(1 + w * 0.12f, 1 + w * 0.02f, 1 - w * 0.12f)

    fun brightness(offset: Float): FloatArray = floatArrayOf(
        1f, 0f, 0f, 0f, offset,
        0f, 1f, 0f, 0f, offset,
        0f, 0f, 1f, 0f, offset,
        0f, 0f, 0f, 1f, 0f
    )

    /** Contrast around mid-grey: m * c + (1 - m) * 128. */
    fun contrast(m: Float): FloatArray {
        // The offset keeps 128 fixed. For example, m = 1.12 gives off = -15.36, so 128 maps to 128
        // and 200 maps to 208.64.
        val off = (1 - m) * 128f
        return floatArrayOf(
            m, 0f, 0f, 0f, off,
            0f, m, 0f, 0f, off,
            0f, 0f, m, 0f, off,
            0f, 0f, 0f, 1f, 0f
        )
    }

    /** Per-channel gain plus a common offset added to each color channel. */
    fun scale(r: Float, g: Float, b: Float, offset: Float = 0f): FloatArray {
        return floatArrayOf(
            r, 0f, 0f, 0f, offset,
            0f, g, 0f, 0f, offset,
            0f, 0f, b, 0f, offset,
            0f, 0f, 0f, 1f, 0f
        )
    }

    /**
     * Ids that are not listed, including "none", fall back to the identity matrix. In "fade" the
     * contrast is applied first, then saturation, then brightness.
     */
    fun filterMatrix(id: String): FloatArray = when (id) {
        "vivid" -> concat(saturation(1.35f), contrast(1.12f))
        "warm" -> concat(warmth(0.8f), saturation(1.08f))
        "cool" -> warmth(-0.8f)
        "bright" -> concat(brightness(18f), contrast(1.05f))
        "film" -> concat(concat(saturation(0.85f), contrast(0.92f)), scale(1.02f, 1.0f, 0.95f, 10f))
        "fade" -> concat(contrast(0.8f), concat(saturation(0.8f), brightness(14f)))
        "vintage" -> concat(concat(saturation(0.6f), warmth(0.9f)), scale(1.0f, 0.97f, 0.88f, 12f))
        "mono" -> saturation(0f)
        "noir" -> concat(saturation(0f), contrast(1.35f))
        else -> identity() // "none"
    }

    /** Filter matrix followed by the non-zero adjustments. */
    fun lookMatrix(filter: String, a: Adjustments): FloatArray {
        // Adjustment values are scaled before use. For example, brightness 0.5 becomes an offset
        // of +30, and contrast 0.5 becomes a gain of 1.3. Zero values are skipped, so a project
        // without adjustments gets the bare filter matrix.
        var m = filterMatrix(filter)
        if (a.warmth != 0f) m = concat(m, warmth(a.warmth))
        if (a.saturation != 0f) m = concat(m, saturation(1f + a.saturation))
        if (a.contrast != 0f) m = concat(m, contrast(1f + a.contrast * 0.6f))
        if (a.brightness != 0f) m = concat(m, brightness(a.brightness * 60f))
        return m
    }

    /**
     * Apply a 5x4 matrix to an ARGB_8888 buffer. Only the color rows are used; alpha is kept
     * from the source pixel.
     */
    fun applyMatrix(argb: IntArray, m: FloatArray): IntArray {
        val out = IntArray(argb.size)
        for (i in argb.indices) {
            val c = argb[i]
            val a0 = (c ushr 24) and 0xFF
            val r = ((c shr 16) and 0xFF).toFloat()
            val g = ((c shr 8) and 0xFF).toFloat()
            val b = (c and 0xFF).toFloat()
            // The alpha value is fed in as an input, and the alpha row of m is never read. Sums
            // are truncated toward zero before being clamped to 0..255.
            val nr = (m[0] * r + m[1] * g + m[2] * b + m[3] * a0 + m[4]).toInt().coerceIn(0, 255)
            val ng = (m[5] * r + m[6] * g + m[7] * b + m[8] * a0 + m[9]).toInt().coerceIn(0, 255)
            val nb = (m[10] * r + m[11] * g + m[12] * b + m[13] * a0 + m[14]).toInt().coerceIn(0, 255)
            out[i] = (a0 shl 24) or (nr shl 16) or (ng shl 8) or nb
        }
        return out
    }

    /** Full color-grading table for a project, built and applied in place by ColorEngine. */
    fun applyTable(argb: IntArray, p: Project) {
        ColorEngine.apply(argb, ColorEngine.build(p.filter, p.adjust, p.pro))
    }

    /** Mean luminance of a buffer (0-255). */
    fun meanLum(argb: IntArray): Double {
        var sum = 0.0
        // Uses the integer Rec. 601 weights; each term is divided by 1000.0, so fractional
        // luminance is kept in the sum.
        for (c in argb) sum += (((c shr 16) and 0xFF) * 299 + ((c shr 8) and 0xFF) * 587 + (c and 0xFF) * 114) / 1000.0
        return sum / argb.size
    }

    /** One-click retouch: tonal auto-levels with gamma, a saturation lift and a light sharpen. */
    fun enhance(argb: IntArray, w: Int, h: Int): IntArray {
        val plan = planEnhance(argb)
        val lut = IntArray(256)
        for (v in 0..255) {
            // The lookup table maps plan.low to 0 and plan.high to 255. For example, with low 10,
            // high 240 and gamma 1, the value 125 gives t = 0.5 and maps to 127. planEnhance keeps
            // high - low at 175 or more, so this never divides by zero.
            val t = ((v - plan.low).toFloat() / (plan.high - plan.low)).coerceIn(0f, 1f)
            lut[v] = (t.toDouble().pow(plan.gamma.toDouble()) * 255).toInt().coerceIn(0, 255)
        }
        val tonal = IntArray(argb.size)
        for (i in argb.indices) {
            // -0x1000000 is 0xFF000000, which keeps the source alpha.
            val a = argb[i] and -0x1000000
            val r = lut[(argb[i] ushr 16) and 0xFF]
            val g = lut[(argb[i] ushr 8) and 0xFF]
            val b = lut[argb[i] and 0xFF]
            tonal[i] = a or (r shl 16) or (g shl 8) or b
        }
        val vibrant = applyMatrix(tonal, saturation(plan.satBoost))
        return sharpen(vibrant, w, h, 0.35f)
    }

    data class EnhancePlan(val low: Int, val high: Int, val gamma: Float, val satBoost: Float)

    fun planEnhance(argb: IntArray): EnhancePlan {
        val hist = IntArray(256)
        var sampled = 0
        var satSum = 0.0
        // Sample at most about 200k pixels.
        val step = max(1, argb.size / 200000)
        var i = 0
        while (i < argb.size) {
            val c = argb[i]
            val r = (c shr 16) and 0xFF
            val g = (c ushr 8) and 0xFF
            val b = c and 0xFF
            hist[(r * 299 + g * 587 + b * 114) / 1000]++
            val mx = max(r, max(g, b))
            val mn = min(r, min(g, b))
            satSum += if (mx == 0) 0.0 else (mx - mn).toDouble() / mx
            sampled++
            i += step
        }
        fun percentile(p: Double): Int {
            val target = (sampled * p).toInt()
            var acc = 0
            // Returns the first level at which the running count exceeds p times the number of
            // samples.
            for (v in 0..255) { acc += hist[v]; if (acc > target) return v }
            return 255
        }
        var low = percentile(0.005)
        var high = percentile(0.995)
        /**
         * Clamping widens the range at least to 40..215, so a narrow histogram is stretched only
         * partially.
         */
        low = min(low, 40)
        high = max(high, 215)
        if (high - low < 30) { low = 0; high = 255 }
        val median = percentile(0.5)
        /**
         * k is the median's position inside [low, high], clamped to 0.05..0.95 so that ln(k) stays
         * away from 0.
         */
        val k = min(0.95f, max(0.05f, (median - low).toFloat() / (high - low)))
        // Gamma that moves the median 60% of the way towards mid-grey.
        val gamma = (ln(((0.5f - k) * 0.60f + k).toDouble()) / ln(k.toDouble())).toFloat().coerceIn(0.6f, 1.6f)
        val avgSat = (satSum / sampled).toFloat()
        var satBoost = when {
            // For example, an average saturation of 0.15 gives a boost of 1.18, and a fully grey
            // image would reach 1.315 before the cap of 1.3 applies.
            avgSat < 0.35f -> (0.35f - avgSat) * 0.9f + 1.0f
            else -> 1.05f
        }
        satBoost = Math.min(1.3f, satBoost)
        return EnhancePlan(low, high, gamma, satBoost)
    }

    /** Gentle unsharp mask — output = blend(base, 3x3 box blur, amt*1.2). */
    fun sharpen(argb: IntArray, w: Int, h: Int, strength: Float): IntArray {
        if (strength <= 0f) return argb.copyOf()
        val f = strength * 1.20f
        val out = argb.copyOf()
        // The one-pixel border is copied unchanged. Buffers narrower or shorter than 3 are
        // returned as plain copies.
        for (y in 1 until h - 1) for (x in 1 until w - 1) {
            val i = y * w + x
            var rs = 0; var gs = 0; var bs = 0
            for (dy in -1..1) for (dx in -1..1) {
                // Neighbours are read from argb, not from out, so pixels that were already
                // sharpened do not affect later ones.
                val c = argb[(y + dy) * w + (x + dx)]
                rs += (c shr 16) and 0xFF; gs += (c shr 8) and 0xFF; bs += c and 0xFF
            }
            val r0 = (argb[i] shr 16) and 0xFF; val g0 = (argb[i] shr 8) and 0xFF; val b0 = argb[i] and 0xFF
            // The pixel is pushed away from its 3x3 mean, which includes the pixel itself. For
            // example, with strength 0.35 (f = 0.42), r0 = 200 and a mean of 180, the result is
            // 208.
            val r = (r0 + (r0 - rs / 9f) * f).toInt().coerceIn(0, 255)
            val g = (g0 + (g0 - gs / 9f) * f).toInt().coerceIn(0, 255)
            val b = (b0 + (b0 - bs / 9f) * f).toInt().coerceIn(0, 255)
            out[i] = (argb[i] and -0x1000000) or (r shl 16) or (g shl 8) or b
        }
        return out
    }
}
