package com.solnora.ralmera.ai

import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

object PatchInpaint {

    private const val R = 3                    // patch half-size -> 7x7 patches
    private val NEIGHBOR_OFFSETS = listOf(
        Pair(1, 0), Pair(-1, 0), Pair(0, 1), Pair(0, -1),
        Pair(1, 1), Pair(-1, -1), Pair(1, -1), Pair(-1, 1),
    )

    //  PUBLIC API

    /**
     * Fill the masked pixels of [argb] using PatchMatch within a local crop around the mask.
     * Runs on CPU and keeps the original image untouched outside the completed region.
     */
    fun inpaint(argb: IntArray, width: Int, height: Int, mask: BooleanArray, seed: Int = 7): IntArray {
        require(argb.size == width * height && mask.size == width * height)

        // ── Extract a crop around the mask ──
        var minX = width
        var minY = height
        var maxX = -1
        var maxY = -1
        for (y in 0 until height) for (x in 0 until width) if (mask[y * width + x]) {
            minX = minOf(minX, x); maxX = maxOf(maxX, x)
            minY = minOf(minY, y); maxY = maxOf(maxY, y)
        }
        // An empty mask returns an unchanged copy.
        if (maxX < 0) return argb.copyOf()
        // The context border is 1.5 times the mask's larger bounding side, at least 24. For
        // example, a 40x10 box gives pad 60.
        val pad = maxOf(24, maxOf(maxX - minX + 1, maxY - minY + 1) * 3 / 2)
        val x0 = maxOf(0, minX - pad); val y0 = maxOf(0, minY - pad)
        val x1 = minOf(width - 1, maxX + pad); val y1 = minOf(height - 1, maxY + pad)
        val cw = x1 - x0 + 1; val ch = y1 - y0 + 1

        val img = FloatArray(cw * ch * 3)
        val m = BooleanArray(cw * ch)
        for (y in 0 until ch) for (x in 0 until cw) {
            val px = argb[(y0 + y) * width + (x0 + x)]
            val id = y * cw + x
            img[id * 3] = ((px shr 16) and 0xFF).toFloat()
            img[id * 3 + 1] = ((px shr 8) and 0xFF).toFloat()
            img[id * 3 + 2] = (px and 0xFF).toFloat()
            m[id] = mask[(y0 + y) * width + (x0 + x)]
        }

        // ── Big crops: solve at reduced scale, then refine at full-res ──
        val maxSide = 420
        // A crop 840 pixels on its longer side gives scale 0.5.
        val scale = min(1f, maxSide.toFloat() / maxOf(cw, ch))
        val out: FloatArray = if (scale < 1f) {
            val sw = maxOf(8, (cw * scale).toInt()); val sh = maxOf(8, (ch * scale).toInt())
            val small = resize(img, cw, ch, sw, sh)
            val smallM = resizeMask(m, cw, ch, sw, sh)
            val coarse = solve(small, sw, sh, smallM, Random(seed))
            val up = resize(coarse, sw, sh, cw, ch)
            for (id in 0 until cw * ch) if (m[id]) {
                img[id * 3] = up[id * 3]; img[id * 3 + 1] = up[id * 3 + 1]; img[id * 3 + 2] = up[id * 3 + 2]
            }
            // seed+1 keeps the full-resolution pass from replaying the coarse solve's random
            // sequence.
            refine(img, cw, ch, m, Random(seed + 1), 2)
        } else solve(img, cw, ch, m, Random(seed))

        // ── Composite back: only masked pixels change, alpha is kept ──
        val result = argb.copyOf()
        for (y in 0 until ch) for (x in 0 until cw) {
            val id = y * cw + x
            if (!m[id]) continue
            val dst = (y0 + y) * width + (x0 + x)
            // Alpha comes from the original pixel. The clamp truncates, so 254.9 becomes 254.
            val a = argb[dst] and 0xFF000000.toInt()
            val rr = clamp(out[id * 3]); val gg = clamp(out[id * 3 + 1]); val bb = clamp(out[id * 3 + 2])
            result[dst] = a or (rr shl 16) or (gg shl 8) or bb
        }
        return result
    }

    //  RANDOMIZED ITERATIVE INPAINT ON A MIPMAP PYRAMID

    private fun solve(img0: FloatArray, w0: Int, h0: Int, mask0: BooleanArray, rnd: Random): FloatArray {
        // Build half-scale pyramid: (pixels, mask, [width, height]) per level
        val levels = ArrayList<Triple<FloatArray, BooleanArray, IntArray>>()
        levels.add(Triple(img0, mask0, intArrayOf(w0, h0)))
        var w = w0; var h = h0; var ia = img0; var ma = mask0
        // Halve while the shorter side exceeds 40, with at most 6 levels. For example, 420x300
        // goes to 210x150, 105x75 and then 52x37, where it stops.
        while (minOf(w, h) > 40 && levels.size < 6) {
            val nw = w / 2; val nh = h / 2
            ia = resize(ia, w, h, nw, nh)
            ma = resizeMask(ma, w, h, nw, nh)
            levels.add(Triple(ia, ma, intArrayOf(nw, nh)))
            w = nw; h = nh
        }
        // Solve coarsest -> finest
        var out: FloatArray? = null
        var ow = 0; var oh = 0
        for (i in levels.indices.reversed()) {
            val lv = levels[i]
            val cur = lv.first.copyOf()
            val lw = lv.third[0]; val lh = lv.third[1]
            if (out == null) {
                diffuse(cur, lw, lh, lv.second)
                ow = lw; oh = lh
            } else {
                // upsample coarse result into current level, keep its own valid pixels
                val up = resize(out, ow, oh, lw, lh)
                ow = lw; oh = lh
                for (id in lv.second.indices) if (lv.second[id]) {
                    cur[id * 3] = up[id * 3]; cur[id * 3 + 1] = up[id * 3 + 1]; cur[id * 3 + 2] = up[id * 3 + 2]
                }
            }
            // Levels run reversed, so lastIndex is the coarsest level, which gets 6 iterations.
            out = refine(cur, lw, lh, lv.second, rnd, iterations = if (i == levels.lastIndex) 6 else 4)
        }
        // There is always at least level 0, so out is set.
        return out!!
    }

    //  PATCH DISTANCE

    /** Match cost = mean SSD over valid patch pixels around [target] and [source]. */
    private fun dist(
        img: FloatArray, w: Int, h: Int,
        target: Int, source: Int, cap: Float,
    ): Float {
        // Only the target patch is bounds-checked, because sources always lie at least R pixels
        // inside the image, so the source patch fits.
        val tx = target % w; val ty = target / w
        val sx = source % w; val sy = source / w
        var s = 0f; var cnt = 0
        // Valid pixels of the whole patch, so the running sum can be checked against cap early.
        val n = (min(w - 1, tx + R) - max(0, tx - R) + 1) * (min(h - 1, ty + R) - max(0, ty - R) + 1)
        for (dy in -R..R) {
            val yy = ty + dy
            if (yy < 0 || yy >= h) continue
            for (dx in -R..R) {
                val xx = tx + dx
                if (xx < 0 || xx >= w) continue
                val a = (yy * w + xx) * 3
                val b = ((sy + dy) * w + (sx + dx)) * 3
                val dr = img[a] - img[b]; val dg = img[a + 1] - img[b + 1]; val db = img[a + 2] - img[b + 2]
                s += dr * dr + dg * dg + db * db; cnt++
            }
            // Rows are checked one at a time. Once the running sum alone puts the patch's mean over
            // cap, MAX_VALUE is returned, so callers comparing with < reject the candidate without
            // summing the rest.
            if (s > cap * n) return Float.MAX_VALUE // early exit
        }
        return if (cnt == 0) Float.MAX_VALUE else s / cnt
    }

    //  REFINEMENT: PatchMatch NNF + weighted vote + EM loop

    private fun refine(img: FloatArray, w: Int, h: Int, mask: BooleanArray, rnd: Random, iterations: Int): FloatArray {
        // Dilate mask by R; sources come from outside the dilated region only
        val dilated = BooleanArray(w * h)
        for (y in 0 until h) for (x in 0 until w) if (mask[y * w + x]) {
            for (yy in max(0, y - R)..min(h - 1, y + R)) for (xx in max(0, x - R)..min(w - 1, x + R)) {
                dilated[yy * w + xx] = true
            }
        }
        val sources = ArrayList<Int>()
        // A source must be at least R from every edge and lie outside the dilated mask, so its
        // whole 7x7 patch holds only known pixels.
        for (y in R until h - R) for (x in R until w - R) if (!dilated[y * w + x]) sources.add(y * w + x)
        if (sources.isEmpty()) return img
        // This covers every pixel of the dilated region, not only the masked ones, so boundary
        // patches also get matches that vote into the hole.
        val masked = mask.indices.filter { dilated[it] }

        val nnf = IntArray(w * h) { -1 }
        val nnd = FloatArray(w * h) { Float.MAX_VALUE }
        // init random
        for (id in masked) {
            val src = sources[rnd.nextInt(sources.size)]
            nnf[id] = src; nnd[id] = dist(img, w, h, id, src, Float.MAX_VALUE)
        }
        // accept mask for NNF updates
        val isSrc = BooleanArray(w * h); for (s in sources) isSrc[s] = true

        for (iter in 0 until iterations) {
            // PatchMatch propagation + search sweeps
            for (sweep in 0 until 2) {
                val order = if ((sweep + iter) % 2 == 0) masked else masked.asReversed()
                // In forward order the neighbours at -1 (left and up) were already updated this
                // sweep. Reversed order uses +1.
                val step = if ((sweep + iter) % 2 == 0) -1 else 1
                for (id in order) {
                    val sx = id % w; val sy = id / w
                    // propagation from neighbors
                    for (n in arrayOf(Pair(sx + step, sy), Pair(sx, sy + step))) {
                        if (n.first < 0 || n.second < 0 || n.first >= w || n.second >= h) continue
                        val nb = nnf[n.second * w + n.first]; if (nb < 0) continue
                        // Shift the neighbour's match by the same offset. For example, if the left
                        // neighbour matched source x=50, this pixel tries x=51 on the same row.
                        val cx = sx + (nb % w) - n.first; val cy = sy + (nb / w) - n.second
                        if (cx < 0 || cy < 0 || cx >= w || cy >= h) continue
                        val cand = cy * w + cx; if (!isSrc[cand]) continue
                        val d = dist(img, w, h, id, cand, nnd[id])
                        if (d < nnd[id]) { nnd[id] = d; nnf[id] = cand }
                    }
                    // random search with shrinking radius
                    var radius = max(w, h)
                    while (radius >= 1) {
                        val cur = nnf[id]
                        // Clamping keeps the candidate's patch inside the image. This needs w and
                        // h of at least 2R+1, which holds whenever sources is non-empty.
                        val cx = ((cur % w) + rnd.nextInt(-radius, radius + 1)).coerceIn(R, w - 1 - R)
                        val cy = ((cur / w) + rnd.nextInt(-radius, radius + 1)).coerceIn(R, h - 1 - R)
                        val cand = cy * w + cx
                        if (isSrc[cand]) {
                            val d = dist(img, w, h, id, cand, nnd[id])
                            if (d < nnd[id]) { nnd[id] = d; nnf[id] = cand }
                        }
                        radius /= 2
                    }
                }
            }
            // EM vote: weighted average of overlapping patches
            val acc = FloatArray(w * h * 3); val wt = FloatArray(w * h)
            for (id in masked) {
                val s = nnf[id]; if (s < 0) continue
                val qx = id % w; val qy = id / w; val bx = s % w; val by = s / w
                // A distance of 0 gives weight 1, and 2000 gives 0.5, so poorer matches count less
                // in the vote.
                val wgt = 1f / (1f + nnd[id] / 2000f)
                for (dy in -R..R) for (dx in -R..R) {
                    val px = qx + dx; val py = qy + dy
                    if (px < 0 || py < 0 || px >= w || py >= h) continue
                    val pid = py * w + px; if (!mask[pid]) continue
                    val tb = ((by + dy) * w + (bx + dx)) * 3
                    acc[pid * 3] += img[tb] * wgt; acc[pid * 3 + 1] += img[tb + 1] * wgt; acc[pid * 3 + 2] += img[tb + 2] * wgt
                    wt[pid] += wgt
                }
            }
            // Only masked pixels change. A pixel that received no votes keeps its previous value.
            for (id in mask.indices) if (mask[id] && wt[id] > 0f) {
                img[id * 3] = acc[id * 3] / wt[id]
                img[id * 3 + 1] = acc[id * 3 + 1] / wt[id]
                img[id * 3 + 2] = acc[id * 3 + 2] / wt[id]
            }
            // Recompute distances against new image content for propagation stability
            for (id in masked) {
                // The vote changed the pixels, so stored distances must be refreshed, or later
                // propagation compares against stale costs.
                val s = nnf[id]; if (s >= 0) nnd[id] = dist(img, w, h, id, s, Float.MAX_VALUE)
            }
        }
        return img
    }

    //  HELPERS

    private fun diffuse(img: FloatArray, w: Int, h: Int, mask: BooleanArray) {
        val known = BooleanArray(w * h) { !mask[it] }
        val maxIt = maxOf(w, h)
        for (pass in 0 until maxIt) {
            // Decisions read the previous pass's flags, so the fill grows one ring per pass. Each
            // unknown pixel takes the mean of its known 8-neighbours.
            val next = known.copyOf(); var any = false
            for (y in 0 until h) for (x in 0 until w) {
                val id = y * w + x; if (known[id]) continue
                var r = 0f; var g = 0f; var b = 0f; var c = 0
                for (n in NEIGHBOR_OFFSETS) {
                    val nx = x + n.first; val ny = y + n.second
                    if (nx in 0 until w && ny in 0 until h && known[ny * w + nx]) {
                        val nid = ny * w + nx; r += img[nid * 3]; g += img[nid * 3 + 1]; b += img[nid * 3 + 2]; c++
                    }
                }
                if (c > 0) { img[id * 3] = r / c; img[id * 3 + 1] = g / c; img[id * 3 + 2] = b / c; next[id] = true; any = true }
            }
            next.copyInto(known)
            // If no known pixel exists at all, nothing is ever filled and masked pixels keep their
            // input values.
            if (!any) break
        }
    }

    fun resize(src: FloatArray, sw: Int, sh: Int, dw: Int, dh: Int): FloatArray {
        val out = FloatArray(dw * dh * 3)
        for (y in 0 until dh) {
            val fy = ((y + 0.5f) * sh / dh - 0.5f).coerceIn(0f, sh.toFloat() - 1f); val y0 = fy.toInt(); val y1 = min(sh - 1, y0 + 1); val ty = fy - y0
            for (x in 0 until dw) {
                // Half-pixel centres: shrinking 4 to 2 maps x=0 to 0.5, an equal blend of pixels 0
                // and 1.
                val fx = ((x + 0.5f) * sw / dw - 0.5f).coerceIn(0f, sw.toFloat() - 1f); val x0 = fx.toInt(); val x1 = min(sw - 1, x0 + 1); val tx = fx - x0
                for (c in 0 until 3) {
                    val t0 = src[(y0 * sw + x0) * 3 + c] * (1 - tx) + src[(y0 * sw + x1) * 3 + c] * tx
                    val t1 = src[(y1 * sw + x0) * 3 + c] * (1 - tx) + src[(y1 * sw + x1) * 3 + c] * tx
                    out[(y * dw + x) * 3 + c] = t0 * (1 - ty) + t1 * ty
                }
            }
        }
        return out
    }

    fun resizeMask(m: BooleanArray, sw: Int, sh: Int, dw: Int, dh: Int): BooleanArray {
        val out = BooleanArray(dw * dh)
        for (y in 0 until sh) for (x in 0 until sw) if (m[y * sw + x]) {
            // Each masked source pixel marks the destination it falls in. For example, with 10 to
            // 5, x=7 lands on 3.
            val dx = (x * dw / sw).coerceAtMost(dw - 1); val dy = (y * dh / sh).coerceAtMost(dh - 1)
            out[dy * dw + dx] = true
        }
        return out
    }

    private fun clamp(v: Float): Int = v.toInt().coerceIn(0, 255)
}
