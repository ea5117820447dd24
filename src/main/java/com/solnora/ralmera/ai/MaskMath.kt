/*
 * Builds soft selection masks as w×h float planes in 0..1, indexed y*w+x, and uses them to apply
 * edits to ARGB pixels. compose rasterizes each part of an Area through part (gradients, brush
 * strokes, or a plane from the found callback, resized), merges the parts in list order with
 * combine, then optionally snaps the result to a guide, inverts it and feathers it with blur.
 * blend and areaBlur take per-pixel byte weights, such as those from toBytes, and mix edited
 * colours into the image. Several functions split rows, columns or chunks across IntStream
 * workers, and each worker writes only its own indices.
 */
package com.solnora.ralmera.ai

import com.solnora.ralmera.model.Area
import com.solnora.ralmera.model.MaskPart
import java.util.stream.IntStream
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

object MaskMath {

    // Smoothstep between e0 and e1; a degenerate range acts as a hard step at e0.
    fun smooth(e0: Float, e1: Float, x: Float): Float {
        if (e1 <= e0) return if (x < e0) 0f else 1f
        val t = ((x - e0) / (e1 - e0)).coerceIn(0f, 1f)
        // Example: smooth(0, 1, 0.25) gives t = 0.25 and 0.0625 * 2.5 = 0.15625.
        return t * t * (3f - 2f * t)
    }

    // Linear gradient from (x0, y0) = 1 to (x1, y1) = 0, in normalized coordinates.
    fun linear(x0: Float, y0: Float, x1: Float, y1: Float, w: Int, h: Int): FloatArray {
        val ax = x0 * w
        val ay = y0 * h
        val bx = x1 * w
        val by = y1 * h
        val abx = bx - ax
        val aby = by - ay
        // The clamp avoids dividing by zero when both points coincide; t is then 0 everywhere and
        // the whole plane becomes 1.
        val denom = max(1e-3f, abx * abx + aby * aby)
        val out = FloatArray(w * h)
        for (y in 0 until h) {
            val py = y + 0.5f
            for (x in 0 until w) {
                // t projects the pixel centre onto the A→B vector: 0 at A and 1 at B. Pixels
                // before A get 1, and pixels past B get 0.
                val t = (((x + 0.5f) - ax) * abx + (py - ay) * aby) / denom
                out[y * w + x] = 1f - smooth(0f, 1f, t)
            }
        }
        return out
    }

    // Radial gradient centred at (x0, y0) with its edge at (x1, y1); fade sets the soft band width.
    fun radial(x0: Float, y0: Float, x1: Float, y1: Float, fade: Float, w: Int, h: Int): FloatArray {
        val ax = x0 * w
        val ay = y0 * h
        // The radius is at least one pixel, so a zero-length drag still gives a small disc.
        val radius = max(1f, hypot(x1 * w - ax, y1 * h - ay))
        // Fade is clamped so the soft band covers at least 2% of the radius. Example: radius 100
        // and fade 0.3 give inner 70, so the mask is 1 inside 70 px and falls to 0 at 100 px.
        val inner = radius * (1f - fade.coerceIn(0.02f, 1f))
        val out = FloatArray(w * h)
        for (y in 0 until h) {
            for (x in 0 until w) {
                val d = hypot((x + 0.5f) - ax, (y + 0.5f) - ay)
                out[y * w + x] = 1f - smooth(inner, radius, d)
            }
        }
        return out
    }

    // Strokes a polyline given as flat normalized x/y pairs into the mask, keeping the maximum coverage.
    fun brush(pts: List<Float>, radius: Float, hard: Float, w: Int, h: Int,
              into: FloatArray = FloatArray(w * h)): FloatArray {
        // An odd trailing coordinate is ignored.
        val n = pts.size / 2
        if (n == 0) return into
        // The radius is a fraction of the longer side, with a floor of 0.75 px. Example: 0.01 on a
        // 2000×1000 image gives r = 20.
        val r = max(0.75f, radius * max(w, h))
        // With hard = 1, feather equals r and smooth becomes a hard step. With hard = 0, coverage
        // fades all the way from the stroke centre.
        val feather = r * (1f - hard.coerceIn(0f, 1f))
        when (n) {
            // A single point is drawn as a zero-length segment, which gives a disc.
            1 -> brushSegment(r, w, h, feather, into, pts[0] * w, pts[1] * h, pts[0] * w, pts[1] * h)
            else -> for (i in 0 until n - 1) {
                // Shared endpoints are covered twice, but the max rule leaves them unchanged.
                brushSegment(r, w, h, feather, into,
                    pts[i * 2] * w, pts[i * 2 + 1] * h,
                    pts[i * 2 + 2] * w, pts[i * 2 + 3] * h)
            }
        }
        return into
    }

    // Rasterizes a capsule around one segment within its bounding box.
    private fun brushSegment(
        r: Float, w: Int, h: Int, feather: Float, into: FloatArray,
        cx0: Float, cy0: Float, cx1: Float, cy1: Float,
    ) {
        // The box is padded by r + 1 and clipped to the image, so only pixels that can lie inside
        // the capsule are visited.
        val minX = max(0, floor(min(cx0, cx1) - r - 1f).toInt())
        val maxX = min(w - 1, (max(cx0, cx1) + r + 1f).toInt())
        val minY = max(0, floor(min(cy0, cy1) - r - 1f).toInt())
        val maxY = min(h - 1, (max(cy0, cy1) + r + 1f).toInt())
        val segX = cx1 - cx0
        val segY = cy1 - cy0
        val segLen2 = segX * segX + segY * segY
        for (y in minY..maxY) {
            for (x in minX..maxX) {
                val px = x + 0.5f
                val py = y + 0.5f
                // tt is the projection parameter clamped to the segment, so d is the distance to
                // the nearest point of the segment. A zero-length segment uses its start point.
                val tt = if (segLen2 < 1e-6f) 0f
                         else ((((px - cx0) * segX + (py - cy0) * segY) / segLen2).coerceIn(0f, 1f))
                val d = hypot(px - (cx0 + tt * segX), py - (cy0 + tt * segY))
                if (d >= r) continue
                val a = 1f - smooth(feather, r, d)
                val idx = y * w + x
                // Keeping the maximum stops overlapping strokes from building coverage above 1.
                if (a > into[idx]) into[idx] = a
            }
        }
    }

    // Adds a part by taking the maximum, or subtracts it by taking the minimum with its complement.
    fun combine(m: FloatArray, c: FloatArray, isAdd: Boolean) {
        // c must be at least as long as m, and m is changed in place. Example of subtract: m = 0.5
        // and c = 0.8 give min(0.5, 0.2) = 0.2.
        if (isAdd) {
            for (i in m.indices) if (c[i] > m[i]) m[i] = c[i]
        } else {
            for (i in m.indices) { val k = 1f - c[i]; if (k < m[i]) m[i] = k }
        }
    }

    /**
     * Example: feather 1 on a 1000-px long side gives a 40 px blur radius.
     */
    fun featherRadius(feather: Float, w: Int, h: Int): Float =
        feather.coerceIn(0f, 1f) * 0.04f * max(w, h)

    fun blurRadius(strength: Float, size: Int): Float =
        strength.coerceIn(0f, 1f) * 0.025f * size

    // Blurs only where weight is set: weighted colours are accumulated on a coarse grid, blurred, then sampled back.
    fun areaBlur(px: IntArray, w: Int, h: Int, strength: Float, weight: ByteArray): IntArray {
        // A sigma below half a pixel counts as no blur.
        val sigma = blurRadius(strength, max(w, h))
        if (sigma < 0.5f) return px.copyOf()
        // The grid cell is about a quarter of sigma. Example: sigma 24 gives 6-px cells, so a
        // 1200×900 image becomes a 200×150 grid.
        val block = max(1, (sigma / 4f).toInt())
        val gw = (w + block - 1) / block
        val gh = (h + block - 1) / block
        val n = gw * gh
        val acR = FloatArray(n); val acG = FloatArray(n)
        val acB = FloatArray(n); val acW = FloatArray(n)
        for (y in 0 until h) {
            val gi0 = (y / block) * gw
            for (x in 0 until w) {
                val i = y * w + x
                // Weight bytes are read as unsigned 0..255.
                val wi = (weight[i].toInt() and 0xff).toFloat() / 255f
                if (wi == 0f) continue
                val g = gi0 + x / block
                val c = px[i]
                // Colours are premultiplied by weight and summed per cell, so pixels with zero
                // weight add nothing to the average.
                acR[g] += ((c shr 16) and 0xff) * wi
                acG[g] += ((c shr 8) and 0xff) * wi
                acB[g] += (c and 0xff) * wi
                acW[g] += wi
            }
        }
        // The radius is converted to grid units to match the cell size.
        val r = sigma / block
        val blR = blur(acR, gw, gh, r); val blG = blur(acG, gw, gh, r)
        val blB = blur(acB, gw, gh, r); val blW = blur(acW, gw, gh, r)
        val out = px.copyOf()
        IntStream.range(0, h).parallel().forEach { y ->
            val gy = ((y + 0.5f) / block - 0.5f).coerceIn(0f, (gh - 1).toFloat())
            val y0 = gy.toInt(); val y1 = min(gh - 1, y0 + 1); val fy = gy - y0
            for (x in 0 until w) {
                val i = y * w + x
                // Pixels with zero weight keep their original colour in out.
                if (weight[i].toInt() == 0) continue
                val gx = ((x + 0.5f) / block - 0.5f).coerceIn(0f, (gw - 1).toFloat())
                val x0 = gx.toInt(); val x1 = min(gw - 1, x0 + 1); val fx = gx - x0
                val gwT = areaBlurSample(y0, gw, x0, x1, fx, y1, fy, blW)
                // Where almost no weighted colour lies nearby, the pixel is left unchanged rather
                // than divided by a near-zero weight.
                if (gwT < 1e-4f) continue
                // Dividing the blurred colour sum by the blurred weight sum gives a weighted
                // average colour.
                val rr = (areaBlurSample(y0, gw, x0, x1, fx, y1, fy, blR) / gwT).roundToInt().coerceIn(0, 255)
                val gg = (areaBlurSample(y0, gw, x0, x1, fx, y1, fy, blG) / gwT).roundToInt().coerceIn(0, 255)
                val bb = (areaBlurSample(y0, gw, x0, x1, fx, y1, fy, blB) / gwT).roundToInt().coerceIn(0, 255)
                // Alpha is always taken from the source pixel.
                out[i] = (px[i] and 0xFF_000000.toInt()) or (rr shl 16) or (gg shl 8) or bb
            }
        }
        return out
    }

    // Bilinear sample of a grid plane.
    private fun areaBlurSample(
        y0: Int, gw: Int, x0: Int, x1: Int, fx: Float, y1: Int, fy: Float, a: FloatArray
    ): Float {
        val top = a[y0 * gw + x0] + (a[y0 * gw + x1] - a[y0 * gw + x0]) * fx
        val bot = a[y1 * gw + x0] + (a[y1 * gw + x1] - a[y1 * gw + x0]) * fx
        return top + (bot - top) * fy
    }

    // Mixes edited colours into px in place by per-pixel weight, in parallel chunks of 16384 pixels.
    fun blend(px: IntArray, edited: IntArray, weight: ByteArray) {
        // The chunk count is rounded up so the last partial chunk is included.
        IntStream.range(0, (px.size + 16383) / 16384).parallel().forEach { chunk ->
            val end = min(px.size, (chunk + 1) * 16384)
            for (i in chunk * 16384 until end) {
                val wt = weight[i].toInt() and 0xff
                if (wt == 0) continue
                // Full weight copies RGB directly and keeps the alpha of px.
                if (wt == 255) {
                    px[i] = (px[i] and 0xffffff.inv()) or (edited[i] and 0xffffff)
                } else {
                    val a = px[i]
                    val b = edited[i]
                    fun ch(shift: Int): Int {
                        val from = (a shr shift) and 0xff
                        // The +127 rounds the scaled difference. Example: from 0 to 255 at wt 128
                        // gives 32767 / 255 = 128.
                        return ((((b shr shift) and 0xff) - from) * wt + 127) / 255 + from
                    }
                    px[i] = (a and 0xffffff.inv()) or (ch(16) shl 16) or (ch(8) shl 8) or ch(0)
                }
            }
        }
    }

    // Builds the soft mask of an area from its parts, then optional edge snapping, inversion and feathering.
    fun compose(a: Area, w: Int, h: Int,
                found: (MaskPart) -> SoftMask?,
                guide: (() -> FloatArray?)? = null): SoftMask {
        val n = w * h
        var m = FloatArray(n)
        // Parts are applied in list order, so an add after a subtract can restore pixels the
        // subtract removed.
        for (part in a.parts) {
            val plane = this.part(part, w, h, found)
            combine(m, plane, part.add)
        }
        // The guide lambda is called only when snapping will actually run.
        if (a.snap && guide != null && a.parts.isNotEmpty()) {
            val g = guide()
            // The guide must hold a whole number of n-sized channels, for example 3n from planes.
            // Otherwise snapping is skipped.
            if (g != null && g.size >= n && g.size % n == 0) m = snap(m, g, w, h)
        }
        // Inversion happens after snapping and before feathering.
        if (a.invert) invert(m)
        val fr = featherRadius(a.feather, w, h)
        val out = if (fr >= 0.5f) blur(m, w, h, fr) else m
        return SoftMask(w, h, out)
    }

    fun part(
        p: MaskPart, w: Int, h: Int,
        found: (MaskPart) -> SoftMask?,
    ): FloatArray = when (p.kind) {
        "linear" -> linear(p.x0, p.y0, p.x1, p.y1, w, h)
        "radial" -> radial(p.x0, p.y0, p.x1, p.y1, p.fade, w, h)
        "brush" -> brush(p.pts, p.radius, p.soft, w, h)
        else -> {
            // Any other kind asks the found callback. A null result yields an all-zero plane, so
            // adding it has no effect.
            val mask = found(p)
            val plane = if (mask == null) FloatArray(w * h) else resize(mask.v, mask.w, mask.h, w, h)
            // The "background" kind uses the complement of the found mask.
            if (p.kind == "background") for (i in plane.indices) plane[i] = 1f - plane[i]
            plane
        }
    }

    fun invert(m: FloatArray) { for (i in m.indices) m[i] = 1f - m[i] }

    // Bilinear resampling.
    fun resize(src: FloatArray, sw: Int, sh: Int, dw: Int, dh: Int): FloatArray {
        // Equal sizes still return a copy, so callers may change the result freely.
        if (sw == dw && sh == dh) return src.copyOf()
        val out = FloatArray(dw * dh)
        val xs = sw.toFloat() / dw; val ys = sh.toFloat() / dh
        for (y in 0 until dh) {
            // Pixel centres are aligned. Example: shrinking 4 to 2 gives sx = 0.5 at x = 0, which
            // averages source pixels 0 and 1.
            val sy = ((y + 0.5f) * ys - 0.5f).coerceIn(0f, sh - 1f)
            val y0 = sy.toInt(); val y1 = min(sh - 1, y0 + 1); val fy = sy - y0
            for (x in 0 until dw) {
                val sx = ((x + 0.5f) * xs - 0.5f).coerceIn(0f, sw - 1f)
                val x0 = sx.toInt(); val x1 = min(sw - 1, x0 + 1); val fx = sx - x0
                val top = src[y0 * sw + x0] + (src[y0 * sw + x1] - src[y0 * sw + x0]) * fx
                val bot = src[y1 * sw + x0] + (src[y1 * sw + x1] - src[y1 * sw + x0]) * fx
                out[y * dw + x] = top + (bot - top) * fy
            }
        }
        return out
    }

    // Splits ARGB pixels into consecutive R, G and B planes in 0..1.
    fun planes(argb: IntArray): FloatArray {
        // The output layout is all R values, then all G values, then all B values, each block n
        // long.
        val n = argb.size
        val out = FloatArray(n * 3)
        for (i in 0 until n) {
            val c = argb[i]
            out[i] = ((c shr 16) and 0xff) / 255f
            out[n + i] = ((c shr 8) and 0xff) / 255f
            out[n * 2 + i] = (c and 0xff) / 255f
        }
        return out
    }

    fun luma(argb: IntArray): FloatArray {
        val out = FloatArray(argb.size)
        for (i in argb.indices) {
            val c = argb[i]
            // Uses the BT.601 luma weights, scaled to 0..1.
            out[i] = (0.299f * ((c shr 16) and 0xff) + 0.587f * ((c shr 8) and 0xff) +
                0.114f * (c and 0xff)) / 255f
        }
        return out
    }

    /**
     * Values are clamped and rounded. Example: 0.5 becomes 128.
     */
    fun toBytes(v: FloatArray): ByteArray = ByteArray(v.size) { (v[it].coerceIn(0f, 1f) * 255f + 0.5f).toInt().toByte() }
    fun fromBytes(b: ByteArray): FloatArray = FloatArray(b.size) { (b[it].toInt() and 0xff) / 255f }

    // Approximate Gaussian blur: three passes of a separable box blur with a fractional radius.
    fun blur(src: FloatArray, w: Int, h: Int, radius: Float): FloatArray {
        if (radius < 0.5f) return src.copyOf()
        // tmp is a working copy, so src is never changed. Each pass blurs horizontally into dst
        // and vertically back into tmp.
        val tmp = src.copyOf(); val dst = FloatArray(src.size)
        // Example: radius 2.3 gives r = 2 and frac = 0.3. Each output takes 5 full taps plus two
        // 0.3 taps, and norm is 1/5.6.
        val r = radius.toInt(); val frac = radius - r
        repeat(3) {
            boxH(tmp, dst, w, h, r, frac); boxV(dst, tmp, w, h, r, frac)
        }
        return tmp
    }

    private fun boxH(src: FloatArray, dst: FloatArray, w: Int, h: Int, r: Int, frac: Float) {
        IntStream.range(0, h).parallel().forEach { y -> boxHRow(w, r, frac, src, dst, y) }
    }

    // Running-sum box filter along one row; the two samples just outside the window count by frac.
    private fun boxHRow(w: Int, r: Int, frac: Float, src: FloatArray, dst: FloatArray, y: Int) {
        val row = y * w
        var sum = 0f
        val norm = 1f / (r * 2 + 1 + 2 * frac)
        // This seeds the window centred on x = 0. Indices past either edge repeat the border
        // pixel.
        for (x in -r..r) sum += src[row + x.coerceIn(0, w - 1)]
        for (x in 0 until w) {
            val edge = src[row + (x - r - 1).coerceIn(0, w - 1)] + src[row + (x + r + 1).coerceIn(0, w - 1)]
            dst[row + x] = (edge * frac + sum) * norm
            // The window slides by adding the sample entering at x+r+1 and dropping the one
            // leaving at x-r.
            sum += src[row + (x + r + 1).coerceIn(0, w - 1)] - src[row + (x - r).coerceIn(0, w - 1)]
        }
    }

    private fun boxV(src: FloatArray, dst: FloatArray, w: Int, h: Int, r: Int, frac: Float) {
        IntStream.range(0, w).parallel().forEach { x -> boxVRow(r, frac, src, h, w, dst, x) }
    }

    // Column counterpart of boxHRow.
    private fun boxVRow(r: Int, frac: Float, src: FloatArray, h: Int, w: Int, dst: FloatArray, x: Int) {
        var sum = 0f
        val norm = 1f / (r * 2 + 1 + 2 * frac)
        for (y in -r..r) sum += src[y.coerceIn(0, h - 1) * w + x]
        for (y in 0 until h) {
            val edge = src[(y - r - 1).coerceIn(0, h - 1) * w + x] + src[(y + r + 1).coerceIn(0, h - 1) * w + x]
            dst[y * w + x] = (edge * frac + sum) * norm
            sum += src[(y + r + 1).coerceIn(0, h - 1) * w + x] - src[(y - r).coerceIn(0, h - 1) * w + x]
        }
    }

    // Refines uncertain mask pixels by comparing the guide channels with the local means of the sure
    // foreground and sure background around each pixel.
    fun snap(m: FloatArray, guide: FloatArray, w: Int, h: Int,
             r: Float = max(3f, max(w, h) * 0.05f)): FloatArray {
        val n = m.size
        val k = guide.size / n
        if (k < 1) return m.copyOf()
        val ri = r.toInt()
        // Pixels at 0.85 or above count as sure foreground, and pixels at 0.02 or below as sure
        // background.
        val fg = FloatArray(n) { if (m[it] >= 0.85f) 1f else 0f }
        val bg = FloatArray(n) { if (m[it] <= 0.02f) 1f else 0f }
        // With frac 0, one H+V pass gives the share of each window that is sure foreground or sure
        // background.
        val fgBox = snapBox(n, w, h, ri, fg)
        val bgBox = snapBox(n, w, h, ri, bg)
        val fgDist2 = FloatArray(n)
        val bgDist2 = FloatArray(n)
        val gap = FloatArray(n)
        for (j in 0 until k) {
            val gj = FloatArray(n) { guide[j * n + it] }
            val fgLabeled = FloatArray(n) { gj[it] * fg[it] }
            val fgBlurred = snapBox(n, w, h, ri, fgLabeled)
            val bgLabeled = FloatArray(n) { gj[it] * bg[it] }
            val bgBlurred = snapBox(n, w, h, ri, bgLabeled)
            for (i in 0 until n) {
                // Dividing two box averages gives the mean guide value over the sure pixels in the
                // window.
                val fgLocal = fgBlurred[i] / max(fgBox[i], 1e-6f)
                val bgLocal = bgBlurred[i] / max(bgBox[i], 1e-6f)
                // Squared distances are summed over all k channels, so d, v and gap are Euclidean
                // distances in guide space.
                fgDist2[i] += (gj[i] - fgLocal) * (gj[i] - fgLocal)
                bgDist2[i] += (gj[i] - bgLocal) * (gj[i] - bgLocal)
                gap[i] += (fgLocal - bgLocal) * (fgLocal - bgLocal)
            }
        }
        val out = m.copyOf()
        for (i in 0 until n) {
            // Only uncertain pixels are changed, and sure pixels keep their values.
            if (m[i] <= 0.02f || m[i] >= 0.85f) continue
            // A pixel is refined only when both sure foreground and sure background lie in its
            // window.
            if (fgBox[i] < 1e-3f || bgBox[i] < 1e-3f) continue
            val d = sqrt(fgDist2[i])
            val v = sqrt(bgDist2[i])
            // The ratio approaches 1 when the pixel's colour is nearer the foreground mean.
            // Example: d = 0.1 and v = 0.3 give 0.75, which smooth maps to 1.
            val snapped = smooth(0.3f, 0.7f, v / (d + v + 1e-4f))
            // When the local foreground and background means are almost alike (gap below 0.04),
            // the original value is kept; above a gap of 0.12 the snapped value is used fully.
            val active = smooth(0.04f, 0.12f, sqrt(gap[i]))
            out[i] = active * snapped + (1f - active) * m[i]
        }
        return out
    }

    private fun snapBox(n: Int, w: Int, h: Int, ri: Int, src: FloatArray): FloatArray {
        val tmp = FloatArray(n); val blurred = FloatArray(n)
        boxH(src, tmp, w, h, ri, 0f); boxV(tmp, blurred, w, h, ri, 0f)
        return blurred
    }

    // Size scaled so that the longer side becomes 1024.
    fun size(w: Int, h: Int): Pair<Int, Int> {
        // Images smaller than 1024 are scaled up too. Example: 4000×3000 gives k = 0.256 and a
        // size of 1024×768.
        val k = 1024f / max(w, h)
        return Pair(max(1, (w * k).roundToInt()), max(1, (h * k).roundToInt()))
    }
}
