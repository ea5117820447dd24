package com.solnora.ralmera.ai

import com.solnora.ralmera.model.Adjustments
import com.solnora.ralmera.model.CurvePt
import com.solnora.ralmera.model.Curves
import com.solnora.ralmera.model.ProEdits
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * The colour side of a photo as one table: white balance, then the filter or film look (mixed by
 * strength), then the adjustments, the tone curves and the 8 HSL bands. The table holds the
 * result at every 5th level of r, g and b; pixels between are interpolated.
 */
object ColorEngine {

    /** A colour table: [N]³ nodes of (r, g, b) in 0..255. */
    class Lut internal constructor(internal val t: FloatArray)

    data class Look(val id: String, val label: String, val grain: Float)

    /** Film looks: picked like filters (their id becomes the project's filter). */
    val FILM_LOOKS = listOf(
        Look("golden", "Golden", 0.15f),
        Look("portrait", "Portrait", 0.1f),
        Look("chrome", "Chrome", 0.1f),
        Look("teal", "Teal & orange", 0f),
        Look("faded", "Faded film", 0.25f),
        Look("matte", "Matte", 0f),
        Look("bwfilm", "B&W film", 0.35f),
    )

    /** Each look's matrix and master tone curve. */
    private fun lookParts(id: String): Pair<FloatArray, List<CurvePt>>? = with(ImageOps) {
        when (id) {
            "golden" -> concat(warmth(0.7f), saturation(1.1f)) to
                listOf(CurvePt(0f, 0.03f), CurvePt(0.5f, 0.54f), CurvePt(1f, 0.98f))
            "portrait" -> concat(saturation(0.9f), scale(1.03f, 1f, 0.97f, 4f)) to
                listOf(CurvePt(0f, 0.02f), CurvePt(0.25f, 0.24f), CurvePt(0.75f, 0.79f), CurvePt(1f, 1f))
            "chrome" -> concat(saturation(1.25f), contrast(1.1f)) to
                listOf(CurvePt(0f, 0f), CurvePt(0.25f, 0.2f), CurvePt(0.75f, 0.8f), CurvePt(1f, 1f))
            "teal" -> concat(saturation(1.15f), scale(1.05f, 1f, 1.08f, -4f)) to
                listOf(CurvePt(0f, 0f), CurvePt(0.3f, 0.27f), CurvePt(0.7f, 0.74f), CurvePt(1f, 1f))
            "faded" -> concat(saturation(0.75f), scale(1.02f, 1f, 0.96f)) to
                listOf(CurvePt(0f, 0.12f), CurvePt(0.5f, 0.52f), CurvePt(1f, 0.92f))
            "matte" -> saturation(0.85f) to
                listOf(CurvePt(0f, 0.08f), CurvePt(0.25f, 0.27f), CurvePt(1f, 0.95f))
            "bwfilm" -> saturation(0f) to
                listOf(CurvePt(0f, 0.04f), CurvePt(0.25f, 0.2f), CurvePt(0.75f, 0.82f), CurvePt(1f, 0.97f))
            else -> null
        }
    }

    private const val STEP = 5
    private const val N = 255 / STEP + 1

    /** White-balance gain per unit of temp/tint, on a log scale: temp 1 gives red ×e^0.4. */
    private const val WB = 0.4f

    fun build(filter: String, adjust: Adjustments, pro: ProEdits): Lut {
        val look = lookParts(filter)
        val fm = look?.first ?: ImageOps.filterMatrix(filter)
        val lookCurve = look?.second?.let { curveTable(it) }
        val am = ImageOps.lookMatrix("none", adjust)
        val c = pro.curves
        val all = if (Curves.isLine(c.all)) null else curveTable(c.all)
        val cr = if (Curves.isLine(c.red)) null else curveTable(c.red)
        val cg = if (Curves.isLine(c.green)) null else curveTable(c.green)
        val cb = if (Curves.isLine(c.blue)) null else curveTable(c.blue)
        val bands = pro.hsl.any { !it.isIdentity }
        val rg = exp(WB * pro.temp); val bg = exp(-WB * pro.temp); val gg = exp(-WB * pro.tint)
        val s = pro.strength.coerceIn(0f, 1f)
        val t = FloatArray(N * N * N * 3)
        val v = FloatArray(3)
        val f = FloatArray(3)
        var i = 0
        for (ri in 0 until N) for (gi in 0 until N) for (bi in 0 until N) {
            v[0] = ri * STEP * rg; v[1] = gi * STEP * gg; v[2] = bi * STEP * bg
            clamp(v)
            // The filter or look, mixed with the balanced colour by strength.
            mul(fm, v, f)
            if (lookCurve != null) for (k in 0..2) f[k] = curve(lookCurve, f[k])
            for (k in 0..2) v[k] += (f[k] - v[k]) * s
            mul(am, v, f)
            if (all != null) for (k in 0..2) f[k] = curve(all, f[k])
            if (cr != null) f[0] = curve(cr, f[0])
            if (cg != null) f[1] = curve(cg, f[1])
            if (cb != null) f[2] = curve(cb, f[2])
            if (bands) hsl(f, pro)
            t[i++] = f[0]; t[i++] = f[1]; t[i++] = f[2]
        }
        return Lut(t)
    }

    private fun clamp(v: FloatArray) { for (k in 0..2) v[k] = v[k].coerceIn(0f, 255f) }

    private fun mul(m: FloatArray, v: FloatArray, o: FloatArray) {
        for (k in 0..2) o[k] = (m[k * 5] * v[0] + m[k * 5 + 1] * v[1] + m[k * 5 + 2] * v[2] + m[k * 5 + 4])
            .coerceIn(0f, 255f)
    }

    /** A 0..255 level through a 256-entry 0..1 table, interpolated. */
    private fun curve(lut: FloatArray, x: Float): Float {
        val i = x.toInt().coerceIn(0, 254)
        val fr = x - i
        return (lut[i] + (lut[i + 1] - lut[i]) * fr) * 255f
    }

    /** Per-band hue/saturation/lightness shifts, weighted by closeness to each band's centre hue. */
    private fun hsl(c: FloatArray, pro: ProEdits) {
        val r = c[0] / 255f; val g = c[1] / 255f; val b = c[2] / 255f
        val mx = max(r, max(g, b)); val mn = min(r, min(g, b))
        val d = mx - mn
        if (d < 1e-4f) return
        var l = (mx + mn) / 2f
        var sat = d / (1f - abs(2f * l - 1f))
        var h = when (mx) {
            r -> 60f * (((g - b) / d) % 6f)
            g -> 60f * ((b - r) / d + 2f)
            else -> 60f * ((r - g) / d + 4f)
        }
        if (h < 0f) h += 360f
        // The two bands around h share it: smoothstep from one centre to the next.
        val cs = ProEdits.CENTERS
        var a = cs.size - 1
        for (k in cs.indices) if (h >= cs[k]) a = k
        val nb = (a + 1) % cs.size
        val from = cs[a]; var to = cs[nb]; var hh = h
        if (to <= from) { to += 360f; if (hh < from) hh += 360f }
        val u = MaskMath.smooth(0f, 1f, (hh - from) / (to - from))
        val ba = pro.band(a); val bb = pro.band(nb)
        val dh = (ba.hue * (1 - u) + bb.hue * u) * 30f
        val ds = ba.sat * (1 - u) + bb.sat * u
        val dl = ba.lum * (1 - u) + bb.lum * u
        // Weak colours move less, so greys stay put.
        val w = min(1f, sat * 2f)
        h = (h + dh * w + 360f) % 360f
        sat = (sat * (1f + ds * w)).coerceIn(0f, 1f)
        l = (l + dl * 0.3f * w * (1f - abs(2f * l - 1f))).coerceIn(0f, 1f)
        val ch = (1f - abs(2f * l - 1f)) * sat
        val x = ch * (1f - abs((h / 60f) % 2f - 1f))
        val m = l - ch / 2f
        val (r1, g1, b1) = when ((h / 60f).toInt()) {
            0 -> Triple(ch, x, 0f); 1 -> Triple(x, ch, 0f); 2 -> Triple(0f, ch, x)
            3 -> Triple(0f, x, ch); 4 -> Triple(x, 0f, ch); else -> Triple(ch, 0f, x)
        }
        c[0] = (r1 + m) * 255f; c[1] = (g1 + m) * 255f; c[2] = (b1 + m) * 255f
    }

    /** Runs every pixel through [lut] in place (trilinear between nodes); alpha is kept. */
    fun apply(px: IntArray, lut: Lut) {
        val t = lut.t
        for (i in px.indices) {
            val c = px[i]
            val r = ((c shr 16) and 0xFF).toFloat() / STEP
            val g = ((c shr 8) and 0xFF).toFloat() / STEP
            val b = (c and 0xFF).toFloat() / STEP
            val r0 = min(r.toInt(), N - 2); val g0 = min(g.toInt(), N - 2); val b0 = min(b.toInt(), N - 2)
            val fr = r - r0; val fg = g - g0; val fb = b - b0
            var out = c and -0x1000000
            for (k in 0..2) {
                fun at(ri: Int, gi: Int, bi: Int) = t[((ri * N + gi) * N + bi) * 3 + k]
                val c00 = at(r0, g0, b0) + (at(r0, g0, b0 + 1) - at(r0, g0, b0)) * fb
                val c01 = at(r0, g0 + 1, b0) + (at(r0, g0 + 1, b0 + 1) - at(r0, g0 + 1, b0)) * fb
                val c10 = at(r0 + 1, g0, b0) + (at(r0 + 1, g0, b0 + 1) - at(r0 + 1, g0, b0)) * fb
                val c11 = at(r0 + 1, g0 + 1, b0) + (at(r0 + 1, g0 + 1, b0 + 1) - at(r0 + 1, g0 + 1, b0)) * fb
                val c0 = c00 + (c01 - c00) * fg
                val c1 = c10 + (c11 - c10) * fg
                val v = (c0 + (c1 - c0) * fr + 0.5f).toInt().coerceIn(0, 255)
                out = out or (v shl (16 - 8 * k))
            }
            px[i] = out
        }
    }

    /** Film grain in place: one luminance noise value per pixel, fixed by position, so every
     *  render of the same frame gets the same grain. [amount] 1 is about ±20 levels. */
    fun grain(px: IntArray, w: Int, h: Int, amount: Float) {
        if (amount <= 0f) return
        val k = amount * 20f
        for (y in 0 until h) for (x in 0 until w) {
            val i = y * w + x
            var s = x * 0x27d4eb2d + y * 0x165667b1
            s = (s xor (s ushr 15)) * 0x2c1b3c6d
            s = (s xor (s ushr 12)) * 0x297a2d39
            s = s xor (s ushr 15)
            // Sum of two uniforms: a soft triangle in -1..1.
            val n = (((s and 0xFFFF) + ((s ushr 16) and 0xFFFF)) / 65535f - 1f) * k
            val c = px[i]
            val l = (((c shr 16) and 0xFF) * 299 + ((c shr 8) and 0xFF) * 587 + (c and 0xFF) * 114) / 255000f
            // Strongest in the mid-tones.
            val d = (n * 4f * l * (1f - l)).toInt()
            val r = (((c shr 16) and 0xFF) + d).coerceIn(0, 255)
            val g = (((c shr 8) and 0xFF) + d).coerceIn(0, 255)
            val b = ((c and 0xFF) + d).coerceIn(0, 255)
            px[i] = (c and -0x1000000) or (r shl 16) or (g shl 8) or b
        }
    }

    /** The curve through [pts] as 256 values in 0..1 (monotone cubic, flat beyond the end points). */
    fun curveTable(pts: List<CurvePt>): FloatArray {
        val p = pts.sortedBy { it.x }
        if (p.size < 2) return FloatArray(256) { if (p.isEmpty()) it / 255f else p[0].y }
        val n = p.size
        val dx = FloatArray(n - 1) { max(1e-6f, p[it + 1].x - p[it].x) }
        val sl = FloatArray(n - 1) { (p[it + 1].y - p[it].y) / dx[it] }
        // Fritsch–Carlson tangents: no overshoot between points.
        val m = FloatArray(n) { i ->
            when (i) {
                0 -> sl[0]; n - 1 -> sl[n - 2]
                else -> if (sl[i - 1] * sl[i] <= 0f) 0f else 3f * (dx[i - 1] + dx[i]) /
                    ((2f * dx[i] + dx[i - 1]) / sl[i - 1] + (dx[i] + 2f * dx[i - 1]) / sl[i])
            }
        }
        return FloatArray(256) { j ->
            val x = j / 255f
            when {
                x <= p[0].x -> p[0].y
                x >= p[n - 1].x -> p[n - 1].y
                else -> {
                    var k = 0
                    while (x > p[k + 1].x) k++
                    val hh = dx[k]; val tt = (x - p[k].x) / hh
                    val t2 = tt * tt; val t3 = t2 * tt
                    (2 * t3 - 3 * t2 + 1) * p[k].y + (t3 - 2 * t2 + tt) * hh * m[k] +
                        (-2 * t3 + 3 * t2) * p[k + 1].y + (t3 - t2) * hh * m[k + 1]
                }
            }.coerceIn(0f, 1f)
        }
    }

    /**
     * White balance that turns the patch around ([x], [y]) neutral grey: the mean of the pixels
     * up to 2 × [stride] away, every [stride]th one, gives (temp, tint) in -1..1 for [build].
     */
    fun dropper(px: IntArray, w: Int, h: Int, x: Int, y: Int, stride: Int): Pair<Float, Float> {
        var r = 0.0; var g = 0.0; var b = 0.0; var n = 0
        for (yy in y - 2 * stride..y + 2 * stride step stride) for (xx in x - 2 * stride..x + 2 * stride step stride) {
            val c = px[yy.coerceIn(0, h - 1) * w + xx.coerceIn(0, w - 1)]
            r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF; n++
        }
        r = max(1.0, r / n); g = max(1.0, g / n); b = max(1.0, b / n)
        // Gains e^(WB·temp) on red and e^(-WB·temp) on blue meet at √(rb); green's gain
        // e^(-WB·tint) takes it there too.
        val temp = (ln(b / r) / (2 * WB)).toFloat().coerceIn(-1f, 1f)
        val tint = (ln(g / sqrt(r * b)) / WB).toFloat().coerceIn(-1f, 1f)
        return temp to tint
    }
}
