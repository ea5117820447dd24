package com.solnora.ralmera.model

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.roundToInt

/**
 * Pure geometry for overlays on a canvas: positions are canvas fractions and pixel sizes are
 * derived from the canvas width. Covers hit-testing, handle placement, snapping and transforms.
 */
object StickerGeometry {

    /**
     * A visible sub-rectangle of a sticker's image, as fractions 0..1 of the image.
     * [FULL] is the whole image.
     */
    data class Vis(val l: Float, val t: Float, val r: Float, val b: Float) {
        companion object {
            val FULL = Vis(0f, 0f, 1f, 1f)
        }
    }

    /** A point in pixels. */
    data class Pt(val x: Float, val y: Float)

    /** Drawn width/height in pixels for the given canvas width. */
    fun sizePx(o: Overlay, canvasW: Float): Pt {
        val w = o.width * canvasW
        /**
         * Aspect is floored at 0.05 so a zero or negative aspect still gives a positive height.
         * For example, width 0.2 on a 1000 px canvas gives w = 200, and aspect 1.5 gives h = 300.
         */
        val h = w * o.aspect.coerceAtLeast(0.05f)
        return Pt(w, h)
    }

    /** Mirror a visible rect horizontally when the overlay is flipped; otherwise unchanged. */
    fun flipped(o: Overlay, v: Vis): Vis {
        if (!o.flipX) return v
        return Vis(1f - v.r, v.t, 1f - v.l, v.b)
    }

    /**
     * Offset in px from the overlay centre to the centre of the visible rect ([vis], mirrored when
     * the overlay is flipped). The whole image gives Pt(0, 0).
     */
    fun visCenter(o: Overlay, canvasW: Float, vis: Vis = Vis.FULL): Pt {
        val s = sizePx(o, canvasW)
        val base = flipped(o, vis)
        // For vis (0, 0, 0.5, 1) unflipped, cx = 0.25 - 0.5 = -0.25, which is -50 px at s.x = 200.
        // Flipped, the rect becomes (0.5, 0, 1, 1) and the offset is +50 px.
        val cx = (base.r + base.l) * 0.5f - 0.5f
        val cy = (base.b + base.t) * 0.5f - 0.5f
        return Pt(s.x * cx, s.y * cy)
    }

    /** Half-extents in px of the visible part of the drawn sticker. */
    fun drawnHalf(o: Overlay, canvasW: Float, vis: Vis = Vis.FULL): Pt {
        val s = sizePx(o, canvasW)
        // An inverted rect (r < l or b < t) gives zero extent, never a negative one. Flipping is
        // not needed here because mirroring keeps the widths.
        val vx = (vis.r - vis.l).coerceAtLeast(0f)
        val vy = (vis.b - vis.t).coerceAtLeast(0f)
        return Pt(s.x * vx * 0.5f, s.y * vy * 0.5f)
    }

    /** The four rotated screen corners of the visible drawn footprint. */
    fun drawnCorners(o: Overlay, canvasW: Float, canvasH: Float, vis: Vis = Vis.FULL): List<Pt> {
        val cc = visCenter(o, canvasW, vis)
        val h = drawnHalf(o, canvasW, vis)
        return listOf(
            toScreen(o, cc.x - h.x, cc.y - h.y, canvasW, canvasH),
            toScreen(o, cc.x + h.x, cc.y - h.y, canvasW, canvasH),
            toScreen(o, cc.x + h.x, cc.y + h.y, canvasW, canvasH),
            toScreen(o, cc.x - h.x, cc.y + h.y, canvasW, canvasH),
        )
    }

    /** Hit-box half-extents: the visible footprint grown by [pad], at least [minHalf] on each axis. */
    fun boxHalf(o: Overlay, canvasW: Float, pad: Float, minHalf: Float, vis: Vis = Vis.FULL): Pt {
        val h = drawnHalf(o, canvasW, vis)
        return Pt((h.x + pad).coerceAtLeast(minHalf), (h.y + pad).coerceAtLeast(minHalf))
    }

    /** Rotate a point on screen into the overlay's local frame (its centre at the origin). */
    fun toLocal(o: Overlay, px: Float, py: Float, canvasW: Float, canvasH: Float): Pt {
        val dx = px - o.cx * canvasW
        val dy = py - o.cy * canvasH
        val r = Math.toRadians(-o.rotation.toDouble())
        val cos = kotlin.math.cos(r).toFloat()
        val sin = kotlin.math.sin(r).toFloat()
        return Pt(dx * cos - dy * sin, dx * sin + dy * cos)
    }

    /** The inverse of [toLocal]: map a local frame point back to screen px. */
    fun toScreen(o: Overlay, lx: Float, ly: Float, canvasW: Float, canvasH: Float): Pt {
        val r = Math.toRadians(o.rotation.toDouble())
        val cos = kotlin.math.cos(r).toFloat()
        val sin = kotlin.math.sin(r).toFloat()
        return Pt(
            o.cx * canvasW + lx * cos - ly * sin,
            o.cy * canvasH + lx * sin + ly * cos,
        )
    }

    /** True when ([x],[y]) falls inside the overlay's (rotated) hit box. */
    fun contains(o: Overlay, x: Float, y: Float, canvasW: Float, canvasH: Float, pad: Float, minHalf: Float, vis: Vis = Vis.FULL): Boolean {
        val local = toLocal(o, x, y, canvasW, canvasH)
        // test against the drawn footprint (centre via visCenter handles asymmetric content),
        // padded by `pad` for forgiving taps/drags
        val c = visCenter(o, canvasW, vis)
        val lx = local.x - c.x
        val ly = local.y - c.y
        val h = boxHalf(o, canvasW, pad, minHalf, vis)
        return kotlin.math.abs(lx) <= h.x && kotlin.math.abs(ly) <= h.y
    }

    /**
     * Best hit among [list]. The currently-selected sticker keeps priority, but only when the tap
     * is inside its own box. Otherwise the top-most (last in the list) wins.
     */
    fun pick(list: List<Overlay>, selectedId: String?, x: Float, y: Float, canvasW: Float, canvasH: Float, pad: Float, minHalf: Float, visOf: (Overlay) -> Vis = { Vis.FULL }): String? {
        // The selected overlay is only preferred when the tap hits it. Otherwise it competes like
        // any other overlay in the top-most search.
        list.firstOrNull { it.id == selectedId }?.let { sel ->
            if (contains(sel, x, y, canvasW, canvasH, pad, minHalf, visOf(sel))) return sel.id
        }
        return list.lastOrNull { contains(it, x, y, canvasW, canvasH, pad, minHalf, visOf(it)) }?.id
    }

    /** The handle nearest to ([x],[y]) in screen px, if it lies within [threshold] px; otherwise null. */
    fun handleAt(o: Overlay, x: Float, y: Float, canvasW: Float, canvasH: Float, minHalf: Float, threshold: Float, vis: Vis = Vis.FULL): Handle? {
        return handles(o, canvasW, canvasH, minHalf, vis)
            .map { (handle, p) -> handle to hypot(p.x - x, p.y - y) }
            .filter { it.second <= threshold }
            .minByOrNull { it.second }
            ?.first
    }

    /**
     * Screen positions of the four corner handles around the visible footprint, each half-extent
     * at least [minHalf].
     */
    fun handles(o: Overlay, canvasW: Float, canvasH: Float, minHalf: Float, vis: Vis = Vis.FULL): Map<Handle, Pt> {
        val cc = visCenter(o, canvasW, vis)
        val h = drawnHalf(o, canvasW, vis)
        // Handles are pushed out to at least minHalf so tiny stickers still get separated handles.
        // drawnCorners is not padded this way.
        val hw = h.x.coerceAtLeast(minHalf)
        val hh = h.y.coerceAtLeast(minHalf)
        return mapOf(
            Handle.DELETE to toScreen(o, cc.x - hw, cc.y - hh, canvasW, canvasH),
            Handle.EDIT to toScreen(o, cc.x + hw, cc.y - hh, canvasW, canvasH),
            Handle.FLIP to toScreen(o, cc.x - hw, cc.y + hh, canvasW, canvasH),
            Handle.SCALE to toScreen(o, cc.x + hw, cc.y + hh, canvasW, canvasH),
        )
    }

    data class Snapped(val o: Overlay, val centerX: Boolean, val centerY: Boolean, val straight: Boolean)

    /**
     * Snap toward the canvas centre on each axis within [tolerance] px and straighten rotation to
     * the nearest 90° within [angleToleranceDeg].
     */
    fun snap(o: Overlay, canvasW: Float, canvasH: Float, tolerance: Float, angleToleranceDeg: Float = 4f): Snapped {
        /**
         * Tolerance is in px. For example, cx 0.505 on a 1000 px canvas is 5 px from centre.
         */
        val snapX = abs(o.cx * canvasW - canvasW / 2f) <= tolerance
        val snapY = abs(o.cy * canvasH - canvasH / 2f) <= tolerance
        /**
         * roundToInt rounds halves up, so 87 gives 90 and -135 gives -90. For -178, nearest is
         * -180, which normAngle turns into 180.
         */
        val nearest = (o.rotation / 90f).roundToInt() * 90f
        val snapA = abs(o.rotation - nearest) <= angleToleranceDeg
        return Snapped(
            o.copy(
                cx = if (snapX) 0.5f else o.cx,
                cy = if (snapY) 0.5f else o.cy,
                rotation = if (snapA) normAngle(nearest) else o.rotation,
            ),
            snapX, snapY, snapA,
        )
    }

    /** Maximum overlay width (canvas fraction), used by [scaleRotate] and [transform]. */
    const val MAX_WIDTH = 2f

    /** Minimum overlay width (canvas fraction). See [MAX_WIDTH]. */
    const val MIN_WIDTH = 0.04f

    /** Normalize an angle into (-180, 180]. */
    fun normAngle(a: Float): Float {
        // Kotlin % keeps the dividend's sign, so r lies in (-360, 360) here. For example, -190
        // becomes 170 and 540 becomes 180.
        var r = a % 360f
        if (r > 180f) r -= 360f
        if (r <= -180f) r += 360f
        return r
    }

    /**
     * Corner-drag scale + rotate about the fixed overlay centre: `width` scales by the change in
     * distance from the centre (from [from] to [to], clamped to [MIN_WIDTH]..[MAX_WIDTH]) and
     * `rotation` follows the change in angle around it. Only `width` and `rotation` change.
     */
    fun scaleRotate(start: Overlay, from: Pt, to: Pt, canvasW: Float, canvasH: Float): Overlay {
        val cx = start.cx * canvasW
        val cy = start.cy * canvasH
        val r0 = hypot(from.x - cx, from.y - cy)
        val r1 = hypot(to.x - cx, to.y - cy)
        // This avoids dividing by a near-zero radius and an unstable angle when the drag starts at
        // the centre.
        if (r0 < 1f) return start
        // a1 - a0 can jump by about 360 across the atan2 seam, and normAngle folds it back. For
        // example, a0 = 170 and a1 = -170 add -340, which normalizes to +20.
        val a0 = Math.toDegrees(atan2((from.y - cy).toDouble(), (from.x - cx).toDouble())).toFloat()
        val a1 = Math.toDegrees(atan2((to.y - cy).toDouble(), (to.x - cx).toDouble())).toFloat()
        return start.copy(
            width = (start.width * r1 / r0).coerceIn(MIN_WIDTH, MAX_WIDTH),
            rotation = normAngle(start.rotation + a1 - a0),
        )
    }

    /** Width fraction in 0.15..0.55: 0.55 scaled by [scale] / [aspect], with [aspect] floored at 0.05. */
    fun landingWidth(aspect: Float, scale: Float): Float =
        (0.55f * scale / aspect.coerceAtLeast(0.05f)).coerceIn(0.15f, 0.55f)

    /**
     * Place [o] at a centre not already taken by one of [existing]: first a ring of offsets around
     * the canvas centre (at two spreads), then a fine grid, and finally a position derived from the
     * number of existing overlays. Only cx/cy change.
     */
    fun stagger(o: Overlay, existing: List<Overlay>, canvasAspect: Float): Overlay {
        val halfW = o.width / 2f
        // This treats canvasAspect as canvas height over width and converts the half-height into a
        // height fraction. For example, width 0.2, aspect 1 and canvasAspect 2 give halfH = 0.05.
        val halfH = maxOf(0.05f, o.aspect) * o.width / maxOf(0.05f, canvasAspect) / 2f
        val taken = existing.map { Pt(it.cx, it.cy) }

        // keep the overlay on-canvas; oversized ones are limited to 0.05..0.95
        fun cx(half: Float, v: Float): Float {
            // When half >= 0.5 the overlay cannot fit, so lo would exceed hi and coerceIn would
            // throw. For example, half 0.6 would give lo 0.6 and hi 0.4, so the 0.05..0.95 range
            // is used instead.
            val lo = if (half >= 0.5f) 0.05f else half
            val hi = if (half >= 0.5f) 0.95f else 1f - half
            return v.coerceIn(lo, hi)
        }

        fun cy(half: Float, v: Float): Float {
            val lo = if (half >= 0.5f) 0.05f else half
            val hi = if (half >= 0.5f) 0.95f else 1f - half
            return v.coerceIn(lo, hi)
        }

        // A centre within 0.045 of a taken centre on both axes counts as occupied.
        fun free(taken: List<Pt>, x: Float, y: Float): Boolean =
            taken.none { abs(it.x - x) < 0.045f && abs(it.y - y) < 0.045f }

        val offsets = listOf(
            0 to 0, -1 to -1, 1 to -1, -1 to 1, 1 to 1,
            0 to -1, 0 to 1, -1 to 0, 1 to 0,
        )
        for (spread in listOf(1f, 0.5f)) {
            for ((dx, dy) in offsets) {
                val x = cx(halfW, dx * 0.2f * spread + 0.5f)
                // Ring offsets are 0.2 horizontally and 0.17 vertically at spread 1, then halved.
                // Every candidate is clamped on-canvas, so clamped spots can coincide.
                val y = cy(halfH, dy * 0.17f * spread + 0.5f)
                if (free(taken, x, y)) return o.copy(cx = x, cy = y)
            }
        }
        // For i in 1..60, columns i % 9 - 4 span -4..4 and rows i / 9 - 4 span -4..2. For example,
        // i = 10 gives x = 0.35 and y = 0.375.
        for (i in 1 until 61) {
            val x = cx(halfW, (i % 9 - 4) * 0.05f + 0.5f)
            val y = cy(halfH, (i / 9 % 9 - 4) * 0.05f + 0.5f + 0.025f)
            if (free(taken, x, y)) return o.copy(cx = x, cy = y)
        }
        val n = existing.size
        // This fallback may overlap an existing overlay. For example, n = 13 gives cx = 0.337 and
        // cy = 0.3.
        return o.copy(
            cx = (n % 12 * 0.037f + 0.3f).coerceIn(0.05f, 0.95f),
            cy = (n % 13 * 0.029f + 0.3f).coerceIn(0.05f, 0.95f),
        )
    }

    /** Translate/scale/rotate. [dx]/[dy] are canvas-px deltas converted to fractions; the centre is
     *  clamped on-canvas. Only cx/cy/width/rotation change. */
    fun transform(start: Overlay, dx: Float, dy: Float, scaleMul: Float, dRot: Float, canvasW: Float, canvasH: Float): Overlay =
        start.copy(
            cx = (start.cx + dx / canvasW).coerceIn(0f, 1f),
            cy = (start.cy + dy / canvasH).coerceIn(0f, 1f),
            width = (start.width * scaleMul).coerceIn(MIN_WIDTH, MAX_WIDTH),
            rotation = normAngle(start.rotation + dRot),
        )
}
