package com.solnora.ralmera.model

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.min

/**
 * Pure crop-overlay maths — no Compose, no View, no Android types. Box-space points
 * are in displayed-video pixels with origin at the video box's top-left and a Y-down
 * axis; normalised [CropRect] values are in 0..1.
 *
 * Drag algebra, aspect-locked clamps, exclusion rects, handle hit-targeting,
 * normalised↔pixel mapping and source-pixel crop rects.
 */
object CropGeometry {

    /** A point/area in displayed-video pixels, origin top-left, Y down. */
    data class Box(val l: Float, val t: Float, val r: Float, val b: Float) {
        val w get() = r - l
        val h get() = b - t
    }

    /**
     * Centred crop: the first argument is stored as the rect's ratio. When it is larger
     * than the second, the rect spans the full width and is centred vertically;
     * otherwise it spans the full height and is centred horizontally.
     */
    fun centered(aspectW: Float, aspectH: Float): CropRect {
        // Example: (2, 1) gives w = 0.5, so top 0.25 and bottom 0.75. Equal arguments take the
        // other branch and give the full frame.
        if (aspectW > aspectH) {
            val w = aspectH / aspectW
            return CropRect(0f, (1f - w) / 2f, 1f, (1f + w) / 2f, aspectW)
        }
        val h = aspectW / aspectH
        return CropRect((1f - h) / 2f, 0f, (1f + h) / 2f, 1f, aspectW)
    }

    /**
     * Apply an incremental drag to a box, clamped inside the video box. MOVE translates;
     * with no lock ([lockRatio] <= 0) the dragged edges move freely down to [minSize];
     * with a lock the box keeps w/h == [lockRatio], and an edge drag keeps it centred on
     * the other axis.
     */
    fun drag(s: Box, handle: CropHandle, dx: Float, dy: Float, videoW: Float, videoH: Float, lockRatio: Float, minSize: Float): Box {
        // Capping by the video size keeps every coerceIn below from getting a lower bound above
        // its upper bound, which would throw.
        val minS = minOf(minSize, videoW, videoH)
        when {
            handle == CropHandle.NONE -> return s
            handle == CropHandle.MOVE -> {
                // Clamping the offset, not the edges, keeps the size unchanged while stopping at
                // the video border.
                val nx = dx.coerceIn(-s.l, videoW - s.r)
                val ny = dy.coerceIn(-s.t, videoH - s.b)
                return Box(s.l + nx, s.t + ny, s.r + nx, s.b + ny)
            }
            lockRatio <= 0f -> {
                var l = s.l; var t = s.t; var r = s.r; var b = s.b
                // maxOf and minOf on the bounds keep them ordered when the box is already smaller
                // than minS.
                if (handle.movesLeft)   l = (s.l + dx).coerceIn(0f, maxOf(0f, s.r - minS))
                if (handle.movesRight)  r = (s.r + dx).coerceIn(minOf(videoW, s.l + minS), videoW)
                if (handle.movesTop)    t = (s.t + dy).coerceIn(0f, maxOf(0f, s.b - minS))
                if (handle.movesBottom) b = (s.b + dy).coerceIn(minOf(videoH, s.t + minS), videoH)
                return Box(l, t, r, b)
            }
            else -> {
                // Aspect locked to lockRatio (w/h).
                val ratio = lockRatio
                // Widest box that still fits the full video height at this ratio.
                val maxW = videoH * ratio
                // ratio * minS keeps the height w / ratio at least minS too; ratio 2 and minS 40
                // give minW 80.
                val minW = minOf(maxOf(minS, ratio * minS), videoW, maxW)
                if (handle.isCorner) {
                    // The opposite corner is the anchor and stays fixed.
                    val ax = if (handle.movesLeft) s.r else s.l
                    val ay = if (handle.movesTop) s.b else s.t
                    val px = if (handle.movesLeft) s.l + dx else s.r + dx
                    val py = if (handle.movesTop) s.t + dy else s.b + dy
                    val dw = if (handle.movesLeft) ax - px else px - ax
                    val dh = if (handle.movesTop) ay - py else py - ay
                    // Largest width that fits between the anchor and the video edges on both axes,
                    // with the vertical room converted to width.
                    val room = minOf(
                        if (handle.movesLeft) ax else videoW - ax,
                        (if (handle.movesTop) ay else videoH - ay) * ratio,
                    )
                    // The axis asking for the larger box wins. The lower bound drops to room
                    // when the room is smaller than minW.
                    val w = (maxOf(dw, dh * ratio)).coerceIn(minOf(minW, room), room)
                    val h = w / ratio
                    val l = if (handle.movesLeft) ax - w else ax
                    val t = if (handle.movesTop) ay - h else ay
                    return Box(l, t, l + w, t + h)
                } else if (handle == CropHandle.L || handle == CropHandle.R) {
                    val anchorX = if (handle == CropHandle.L) s.r else s.l
                    val movingX = if (handle == CropHandle.L) s.l + dx else s.r + dx
                    // Capping at maxW means h never exceeds videoH, so the vertical clamp below
                    // keeps ordered bounds.
                    val room = minOf(if (handle == CropHandle.L) anchorX else videoW - anchorX, maxW)
                    val w = (if (handle == CropHandle.L) anchorX - movingX else movingX - anchorX)
                        .coerceIn(minOf(minW, room), room)
                    val h = w / ratio
                    val cy = (s.t + s.b) / 2f
                    // Re-centred on the old vertical centre, then pushed back inside the video.
                    val t = (cy - h / 2f).coerceIn(0f, videoH - h)
                    val l = if (handle == CropHandle.L) anchorX - w else anchorX
                    return Box(l, t, l + w, t + h)
                } else {
                    val anchorY = if (handle == CropHandle.T) s.b else s.t
                    val movingY = if (handle == CropHandle.T) s.t + dy else s.b + dy
                    // Capping at videoW / ratio means w never exceeds videoW, so the horizontal
                    // clamp keeps ordered bounds.
                    val room = minOf(if (handle == CropHandle.T) anchorY else videoH - anchorY, videoW / ratio)
                    val h = (if (handle == CropHandle.T) anchorY - movingY else movingY - anchorY)
                        .coerceIn(minOf(minW / ratio, room), room)
                    val w = h * ratio
                    val cx = (s.l + s.r) / 2f
                    val l = (cx - w / 2f).coerceIn(0f, videoW - w)
                    val t = if (handle == CropHandle.T) anchorY - h else anchorY
                    return Box(l, t, l + w, t + h)
                }
            }
        }
    }

    // Six equal squares centred on the box's corners and the midpoints of its left and
    // right edges; half-side is min(2 * videoW, videoH * 200 / 3) / 2.
    fun exclusionRects(liveZone: Box, videoW: Float, videoH: Float): List<Box> {
        // Example: videoW 100 and videoH 1 give ds = min(200, 66.7) / 2, about 33.3.
        val ds = min(videoW * 2f, videoH * 200f / 3f) / 2f
        val cy = (liveZone.t + liveZone.b) / 2f
        val xs = listOf(liveZone.l, liveZone.r)
        val ys = listOf(liveZone.t, cy, liveZone.b)
        // Order is the left column top, middle and bottom, then the right column.
        return xs.flatMap { cx -> ys.map { cyP -> Box(cx - ds, cyP - ds, cx + ds, cyP + ds) } }
    }

    /**
     * Which handle a touch at [px],[py] grabs, or NONE. A touch well inside a small box
     * is a move; otherwise the nearest corner within [cornerRadius], then the nearest
     * edge within [cornerRadius], then a move if inside the box.
     */
    fun hit(b: Box, px: Float, py: Float, cornerRadius: Float): CropHandle {
        val inside = px > b.l && px < b.r && py > b.t && py < b.b
        // Never more than a quarter of the shorter side, so a small box keeps an inner area.
        val cornerInset = minOf(cornerRadius, minOf(b.w, b.h) / 4f)
        val noEdges = px - b.l > cornerInset && b.r - px > cornerInset &&
            py - b.t > cornerInset && b.b - py > cornerInset
        // When the shorter side is under four radii, the corner circles could cover the whole box,
        // so an inner touch moves it instead.
        if (inside && noEdges && minOf(b.w, b.h) < cornerRadius * 4) {
            return CropHandle.MOVE
        }
        // On a tie, minBy keeps the earlier entry, TL first.
        val nearestCorner = listOf(
            CropHandle.TL to (b.l to b.t),
            CropHandle.TR to (b.r to b.t),
            CropHandle.BR to (b.r to b.b),
            CropHandle.BL to (b.l to b.b),
        ).map { (c, p) -> c to hypot(p.first - px, p.second - py) }
            .minBy { it.second }
        if (nearestCorner.second <= cornerRadius) {
            return nearestCorner.first
        }
        // Edges count only within the box's own span plus the radius, so a touch far along an
        // edge's line does not grab it.
        val nearX = px >= b.l - cornerRadius && px <= b.r + cornerRadius
        val nearY = py >= b.t - cornerRadius && py <= b.b + cornerRadius
        // sortedBy is stable, so ties resolve in the order L, R, T, B.
        return listOfNotNull(
            if (nearY) CropHandle.L to abs(px - b.l) else null,
            if (nearY) CropHandle.R to abs(px - b.r) else null,
            if (nearX) CropHandle.T to abs(py - b.t) else null,
            if (nearX) CropHandle.B to abs(py - b.b) else null,
        ).sortedBy { it.second }
            .takeIf { it.isNotEmpty() && it.first().second <= cornerRadius }
            ?.first()?.first
            ?: if (inside) CropHandle.MOVE else CropHandle.NONE
    }

    /** Crop rect → box-pixel [Box] for a [videoW]×[videoH] box. */
    fun toPx(c: CropRect, videoW: Float, videoH: Float) =
        Box(c.left * videoW, c.top * videoH, c.right * videoW, c.bottom * videoH)

    /**
     * Source-pixel crop rect [left, top, right, bottom] for a [srcW]×[srcH] source,
     * clamped in bounds with right > left and bottom > top.
     */
    fun pixelRect(c: CropRect, srcW: Int, srcH: Int): IntArray {
        // Capping at srcW - 1 leaves room for right >= left + 1, so the result is always at least
        // one pixel wide and high. srcW and srcH must be at least 1, or coerceIn throws.
        val left = Math.round(c.left * srcW).coerceIn(0, srcW - 1)
        val top = Math.round(c.top * srcH).coerceIn(0, srcH - 1)
        val right = Math.round(c.right * srcW).coerceIn(left + 1, srcW)
        val bottom = Math.round(c.bottom * srcH).coerceIn(top + 1, srcH)
        return intArrayOf(left, top, right, bottom)
    }

    /** Box-pixel [rect] → normalised crop, clamped to 0..1. */
    fun toNorm(rect: Box, videoW: Float, videoH: Float, ratio: Float) = CropRect(
        left = (rect.l / videoW).coerceIn(0f, 1f),
        top = (rect.t / videoH).coerceIn(0f, 1f),
        right = (rect.r / videoW).coerceIn(0f, 1f),
        bottom = (rect.b / videoH).coerceIn(0f, 1f),
        ratio = ratio,
    )
}
