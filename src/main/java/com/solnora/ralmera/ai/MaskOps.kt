package com.solnora.ralmera.ai

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

object MaskOps {

    // ------------------------------------------------------------ Composite

    /**
     * Adds to best the variants with an area of at least 30 and at most 1.5 times best's that
     * lie at least 93% inside lasso, touch ring by at most 1% and overlap best by at least 60%;
     * only the part of a variant inside lasso is added.
     */
    fun completeWithVariants(best: Mask, variants: List<Mask>, lasso: Mask, ring: Mask): Mask {
        val out = best.copy()
        val bestA = best.area
        for (v in variants) {
            val a = v.area.toFloat()
            // Skips variants under 30 pixels or over 1.5 times the area of best.
            if (a.toInt() < 30 || a > bestA * 1.5f) continue
            var inLasso = 0; var inRing = 0; var inBest = 0
            for (i in v.bits.indices) if (v.bits[i]) { if (lasso.bits[i]) {inLasso += 1}; if (ring.bits[i]) inRing += 1; if (best.bits[i]) inBest +=1 }
            // For a = 100, the variant needs at least 93 pixels in lasso, at most 1 in ring and at
            // least 60 in best.
            if (inLasso < 0.93f * a || inRing > 0.01f * a || inBest < a * 0.6f) continue
            for (i in v.bits.indices) if (v.bits[i] && lasso.bits[i]) out.bits[i] = true
        }
        return out
    }

    /**
     * Lasso score: share inside lasso (cubed) × share of ring outside the candidate (squared)
     * × root of the area ratio (at most 0.9) × weight; 0 when the share inside is under 0.6.
     */
    fun lassoScore(cand: Mask, lasso: Mask, ring: Mask, weight: Float): Float {
        val area = cand.area
        if (area < 30) return 0f
        var inLasso = 0; var ringArea = 0; var inRing = 0
        for (i in cand.bits.indices) {
            if (ring.bits[i]) ringArea++
            if (cand.bits[i]) {
                if (lasso.bits[i]) inLasso++
                if (ring.bits[i]) inRing++
            }
        }
        val a = area.toFloat()
        val inside = inLasso / a
        val ringHit = if (ringArea == 0) 0f else inRing.toFloat() / ringArea
        // maxOf(1, ...) keeps an empty lasso from dividing by zero.
        val sizeRatio = a / maxOf(1, lasso.area)
        val outside = 1 - ringHit
        // With inside 0.9, ringHit 0.1 and sizeRatio 0.5, this is 0.729 * 0.81 * 0.707 ≈ 0.42.
        val score = inside * inside * inside * outside * outside * sqrt(min(sizeRatio, 0.9f))
        val weighted = weight.coerceIn(0f, 1f) * score
        if (inside < 0.6f) return 0f
        return weighted
    }

    // ------------------------------------------------------------ Components / connectivity

    fun component(m: Mask, seedX: Int, seedY: Int): Mask {
        val res = Mask(m.w, m.h)
        // An unset or out-of-image seed yields an empty mask.
        if (!m[seedX, seedY]) return res
        // Pixels are marked before being pushed, so each is pushed at most once and w * h slots
        // are enough.
        val stack = IntArray(m.w * m.h)
        var sp = 0
        stack[sp++] = seedY * m.w + seedX; res.bits[seedY * m.w + seedX] = true
        fun push(x: Int, y: Int) {
            if (x in 0 until m.w && y in 0 until m.h) {
                val i = y * m.w + x
                if (m.bits[i] && !res.bits[i]) { res.bits[i] = true; stack[sp++] = i }
            }
        }
        while (sp > 0) {
            val p = stack[--sp]; val px = p % m.w; val py = p / m.w
            push(px + 1, py); push(px - 1, py); push(px, py + 1); push(px, py - 1)
        }
        return res
    }

    // ------------------------------------------------------------ DT / Dilate / Erode / Feather

    /** Distance to the set: dist==0 for true. Two-pass chamfer (1, √2). */
    fun distanceToSet(m: Mask): FloatArray {
        val w = m.w; val h = m.h
        // 1e9 stands for unreached; an empty mask leaves every pixel at 1e9.
        val d = FloatArray(w * h) { if (m.bits[it]) 0f else 1e9f }
        val s = 1f; val dd = 1.4142f
        // The forward pass takes the left and upper neighbours, and the backward pass takes the
        // right and lower ones. Both passes are needed to cover every direction.
        for (y in 0 until h) for (x in 0 until w) {
            val i = y * w + x; if (d[i] == 0f) continue
            var v = d[i]
            if (x > 0) v = min(v, d[i - 1] + s)
            if (y > 0) {
                v = min(v, d[i - w] + s)
                if (x > 0) v = min(v, d[i - w - 1] + dd)
                if (x < w - 1) v = min(v, d[i - w + 1] + dd)
            }
            d[i] = v
        }
        for (y in h - 1 downTo 0) for (x in w - 1 downTo 0) {
            val i = y * w + x; if (d[i] == 0f) continue
            var v = d[i]
            if (x < w - 1) v = min(v, d[i + 1] + s)
            if (y < h - 1) {
                v = min(v, d[i + w] + s)
                if (x < w - 1) v = min(v, d[i + w + 1] + dd)
                if (x > 0) v = min(v, d[i + w - 1] + dd)
            }
            d[i] = v
        }
        return d
    }

    fun dilate(m: Mask, r: Float): Mask {
        // A non-positive radius returns an unchanged copy.
        if (r <= 0f) return m.copy()
        val d = distanceToSet(m)
        return Mask(m.w, m.h, BooleanArray(d.size) { d[it] <= r })
    }

    fun erode(m: Mask, r: Float): Mask {
        // erode = m minus the dilation of its complement
        val comp = Mask(m.w, m.h, BooleanArray(m.bits.size) { !m.bits[it] })
        val dComp = distanceToSet(comp)
        // A pixel survives only if its nearest unset pixel is farther than r. The image border
        // does not count as unset, so edges touching it do not erode.
        return Mask(m.w, m.h, BooleanArray(m.bits.size) { m.bits[it] && dComp[it] > r })
    }

    /** Soft mask: 255 inside, falling off outside to 0 at distance radius. */
    fun feather(m: Mask, radius: Float): ByteArray {
        val d = distanceToSet(m)
        val out = ByteArray(d.size)
        for (i in d.indices) {
            // The radius is floored at 0.5 to avoid division by zero. With radius 4 and distance
            // 1, alpha is 0.75, giving 191.
            val a = if (d[i] <= 0f) 1f else (1f - d[i] / maxOf(0.5f, radius)).coerceIn(0f, 1f)
            // 255 stored via toByte reads back as -1 when signed, so readers must mask with 0xFF.
            out[i] = (a * 255).roundToInt().toByte()
        }
        return out
    }

    // ------------------------------------------------------------ Scanline fill / outline

    /** Scanline fill of a closed polygon with multiple crossings per row (U shapes, stars). */
    fun fillPolygon(xs: FloatArray, ys: FloatArray, w: Int, h: Int): Mask {
        val out = Mask(w, h)
        val n = xs.size
        if (n < 3) return out
        val inter = FloatArray(n)
        for (y in 0 until h) {
            // Each row is sampled at its pixel centre.
            val sy = y + 0.5f
            var kc = 0
            for (i in 0 until n) {
                val j = (i + 1) % n
                val y0 = ys[i]; val y1 = ys[j]
                // The half-open test counts a shared vertex once and never matches horizontal
                // edges, so t never divides by zero.
                if ((y0 <= sy && y1 > sy) || (y1 <= sy && y0 > sy)) {
                    val t = (sy - y0) / (y1 - y0)
                    inter[kc++] = xs[i] + t * (xs[j] - xs[i])
                }
            }
            inter.sort(0, kc)
            var p = 0
            // Crossings are paired in sorted order (even-odd rule); an odd leftover is ignored.
            while (p + 1 < kc) {
                val xa = max(0, (inter[p] - 0.5f).roundToInt())
                val xb = min(w - 1, (inter[p + 1] - 0.5f).roundToInt())
                for (x in xa..xb) out.bits[y * w + x] = true
                p += 2
            }
        }
        return out
    }

    /** Strokes the closed polyline with a disc of radius radius (at least 1). */
    fun strokeLoop(xs: FloatArray, ys: FloatArray, w: Int, h: Int, radius: Float): Mask {
        val out = Mask(w, h)
        val n = xs.size
        val r = maxOf(1f, radius); val ri = r.toInt() + 1
        for (i in 0 until n) {
            val j = (i + 1) % n
            val dx0 = xs[j] - xs[i]; val dy0 = ys[j] - ys[i]
            val len = sqrt(dx0 * dx0 + dy0 * dy0)
            // Stamps are spaced at most half a radius apart so the discs overlap. With len 10 and
            // r 2, that gives 10 steps.
            val steps = maxOf(1, (len / (0.5f * r)).toInt())
            for (s in 0..steps) {
                val t = s.toFloat() / steps
                val cx = xs[i] + t * (xs[j] - xs[i])
                val cy = ys[i] + t * (ys[j] - ys[i])
                for (dy in -ri..ri) {
                    for (dx in -ri..ri) {
                        if (dx * dx + dy * dy > r * r) continue
                        val x = (cx + dx).toInt(); val y = (cy + dy).toInt()
                        if (x in 0 until w && y in 0 until h) out.bits[y * w + x] = true
                    }
                }
            }
        }
        return out
    }

    /** The mask's outline, width wide. */
    fun outline(m: Mask, width: Float = 2f): Mask = m.minus(erode(m, width))

    // ------------------------------------------------------------ Resize / IoU / SpreadPoints

    fun resize(m: Mask, w: Int, h: Int): Mask {
        if (w == m.w && h == m.h) return m.copy()
        val out = Mask(w, h)
        for (y in 0 until h) {
            // Nearest-neighbour sampling at pixel centres. Halving 100 rows, output row 0 reads
            // source row 1.
            val sy = min(m.h - 1, ((y + 0.5f) * m.h / h).toInt())
            for (x in 0 until w) {
                val sx = min(m.w - 1, ((x + 0.5f) * m.w / w).toInt())
                out.bits[y * w + x] = m.bits[sy * m.w + sx]
            }
        }
        return out
    }

    fun iou(a: Mask, b: Mask): Float {
        var inter = 0; var union = 0
        for (i in a.bits.indices) { if (a.bits[i] && b.bits[i]) inter++; if (a.bits[i] || b.bits[i]) union++ }
        // Two empty masks give 0, not 1.
        return if (union == 0) 0f else inter.toFloat() / union
    }

    /** Seed points: the area centre and the top/bottom/left/right extremes, up to maxSeeds. */
    fun spreadPoints(m: Mask, maxSeeds: Int): List<Float> {
        val b = m.bounds() ?: return emptyList()
        val pts = ArrayList<Float>()
        var sx = 0f; var sy = 0f; var a = 0
        var bestTop = -1; var bestBottom = -1; var bestLeft = -1; var bestRight = -1
        for (y in b[1]..b[3]) for (x in b[0]..b[2]) {
            if (m.bits[y * m.w + x]) {
                sx += x; sy += y; a++
                if (bestTop < 0 || y < bestTop / m.w) bestTop = y * m.w + x
                if (bestBottom < 0 || y >= bestBottom / m.w) bestBottom = y * m.w + x
                if (bestLeft < 0 || x < bestLeft % m.w) bestLeft = y * m.w + x
                if (bestRight < 0 || x > bestRight % m.w) bestRight = y * m.w + x
            }
        }
        fun add(i: Int) { if (i >= 0) { pts.add((i % m.w).toFloat()); pts.add((i / m.w).toFloat()) } }
        if (a > 0) {
            val cx = (sx / a).toInt(); val cy = (sy / a).toInt()
            // The centroid of a non-convex mask may fall outside it and is then skipped.
            if (m[cx, cy]) add(cy * m.w + cx)
        }
        add(bestTop); add(bestBottom); add(bestLeft); add(bestRight)
        // Each point takes two floats, so this keeps maxSeeds points.
        return pts.take(maxSeeds * 2)
    }

    // ------------------------------------------------------------ Length

    fun loopLength(xs: FloatArray, ys: FloatArray): Float {
        var len = 0f
        // Only consecutive vertices are summed, with no closing segment from last to first.
        for (i in 1 until xs.size) {
            val dx = xs[i] - xs[i - 1]; val dy = ys[i] - ys[i - 1]
            len += sqrt(dx * dx + dy * dy)
        }
        return len
    }

    // ------------------------------------------------------------ Shadow grow + erase refine

    private fun luminance(c: Int): Float = (((c shr 16) and 0xFF) * 0.299f + ((c shr 8) and 0xFF) * 0.587f + (c and 0xFF) * 0.114f)

    // 4-connected neighbours
    private val NB4 = listOf(1 to 0, -1 to 0, 0 to 1, 0 to -1)

    /**
     * Grows the mask onto dark, low-chroma pixels below 55% of its height and within band of it;
     * the result is kept when it adds from 1 pixel up to 15% of the area.
     */
    fun shadowGrow(m: Mask, rgb: IntArray, size: Float): Mask {
        val w = m.w; val h = m.h
        val bb = m.bounds() ?: return m.copy()
        val d = distanceToSet(m)
        // outer band, only near the boundary
        val around = ArrayList<Float>()
        // Luminance is sampled from a band 6–18 px outside the mask, and the median of at least 20
        // samples is used.
        for (i in d.indices) if (d[i] in 6f..18f) around.add(luminance(rgb[i]))
        if (around.size < 20) return m.copy()
        around.sort()
        val median = around[around.size / 2]
        // How far the shadow may reach grows with size.
        val band = (0.06f * size).coerceIn(3f, 14f)
        val height = (bb[3] - bb[1] + 1).toFloat()

        val out = m.copy()
        val stack = IntArray(w * h)
        var sp = 0
        for (i in m.bits.indices) if (m.bits[i]) stack[sp++] = i
        // Mask pixels start out visited, and each neighbour is marked before pushing, so stack never
        // overflows.
        val visited = m.bits.copyOf()
        while (sp > 0) {
            val p = stack[--sp]
            val x = p % w; val y = p / w
            for (k in NB4) {
                val nx = x + k.first; val ny = y + k.second
                if (nx !in 0 until w || ny !in 0 until h) continue
                val ni = ny * w + nx
                if (visited[ni]) continue; visited[ni] = true
                // Only rows at or below 55% of the box height are grown. With top 10 and height
                // 100, that means y ≥ 65.
                if (ny < bb[1] + height * 0.55f) continue
                if (d[ni] > band) continue
                val c = rgb[ni]
                // shadow: darker than the surrounding median and almost without colour
                val lum = luminance(c)
                val rr = (c shr 16) and 0xFF; val gg = (c shr 8) and 0xFF; val bb2 = c and 0xFF
                val chroma = maxOf(rr, maxOf(gg, bb2)) - minOf(rr, minOf(gg, bb2))
                // Accepted pixels are pushed as well, so a shadow grows connected to the mask.
                if (lum < median * 0.80f && chroma < 60) { out.bits[ni] = true; stack[sp++] = ni }
            }
        }
        val added = out.area - m.area
        // For area 1000, between 1 and 150 added pixels are kept, then dilated by 2; otherwise the
        // growth is discarded.
        return if (added in 1..(m.area * 0.15f).toInt()) dilate(out, 2f) else m.copy()
    }

    /**
     * Mask for erasing: dilated by a radius from the mask's size (3..12), then grown over shadow.
     */
    fun refineForErase(m: Mask, rgb: IntArray): Mask {
        val coreArea = m.area
        if (coreArea == 0) return m.copy()
        val size = sqrt(coreArea.toFloat())
        // Area 10000 gives size 100 and a radius of 4.5.
        val local = dilate(m, (2.0f + 0.025f * size).coerceIn(3f, 12f))
        // size also sets the shadow band, so larger masks may reach farther.
        return shadowGrow(local, rgb, size)
    }
}
