package com.solnora.ralmera.ai

import com.solnora.ralmera.model.Project
import kotlin.math.max

/**
 * Maps a point between coordinate spaces. Pure JVM. Spaces, all (u,v) in 0..1:
 *  - **shown/screen**: the displayed image (crop + rotation + flip + straighten applied);
 *  - **base**: the uncropped, unrotated, unflipped image.
 *
 * [toShown] takes a base point to its screen position through
 * flip → rotate → straighten → crop; [toBase] inverts it.
 */
object GeoMap {

    /** Zoom such that the *cropped* view fills the frame. */
    fun cropZoom(p: Project): Float {
        val c = p.crop
        if (c.isFull) return 1f
        val cw = c.right - c.left
        val ch = c.bottom - c.top
        // A crop of 0.5 × 0.25 of the frame gives 2.
        return 1f / max(cw, ch)
    }

    /** preview/screen (u',v') → base (u,v): the inverse of [toShown]. */
    fun toBase(p: Project, w: Int, h: Int, us: Float, vs: Float): Pair<Float, Float> {
        var x = us
        var y = vs
        // cropped coords → uncropped coords (crop rect in rotated/straightened space).
        val c = p.crop
        // Undoes the last step of toShown first; the steps run in reverse order.
        if (!c.isFull) {
            x = c.left + (c.right - c.left) * x
            y = c.top + (c.bottom - c.top) * y
        }
        // Normalises negative or large angles into 0..359, so -90 becomes 270; angles that are not
        // multiples of 90 skip the rotation step.
        val rot = ((p.rotation % 360) + 360) % 360
        // At 90 or 270 the rotated image has width and height swapped, and the straighten matrix
        // must use those post-rotation sizes to match toShown.
        val post: Pair<Int, Int> = if (rot % 180 != 0) Pair(h, w) else Pair(w, h)
        var mapped = Pair(x, y)
        if (!p.pro.geometryIdentity) {
            val m = Straighten.matrix(post.first, post.second, p.pro.angle, p.pro.vTilt, p.pro.hTilt)
            // The matrix works in pixels, so the point is scaled up here and back to 0..1
            // afterwards.
            val pre = Pair(x * post.first, y * post.second)
            val moved = apply(invert3(m), pre.first, pre.second)
            mapped = Pair(moved.first / post.first, moved.second / post.second)
        }
        x = mapped.first
        y = mapped.second
        when (rot) {
            // Each branch is the exact inverse of the matching branch in toShown: 90 there sends
            // (x,y) to (1-y,x).
            90 -> { val t = x; x = y; y = 1f - t }
            180 -> { x = 1f - x; y = 1f - y }
            270 -> { val t = x; x = 1f - y; y = t }
        }
        // The flip comes first in toShown, so it is undone last.
        if (p.flipH) x = 1f - x
        return Pair(x, y)
    }

    /** Apply a 3×3 row-major homography to (x, y). */
    private fun apply(m: FloatArray, x: Float, y: Float): Pair<Float, Float> {
        val xo = m[0] * x + m[1] * y + m[2]
        val yo = m[3] * x + m[4] * y + m[5]
        val wo = m[6] * x + m[7] * y + m[8]
        return Pair(xo / wo, yo / wo)
    }

    /** Inverse of a 3×3 row-major matrix (adjugate / determinant). */
    fun invert3(m: FloatArray): FloatArray {
        // Computed in Double to limit rounding in the determinant before narrowing back to Float.
        val a = m[0].toDouble(); val b = m[1].toDouble(); val c = m[2].toDouble()
        val d = m[3].toDouble(); val e = m[4].toDouble(); val f = m[5].toDouble()
        val g = m[6].toDouble(); val hh = m[7].toDouble(); val i = m[8].toDouble()
        val det = a * (e * i - f * hh) - b * (d * i - f * g) + c * (d * hh - e * g)
        val inv = doubleArrayOf(
            (e * i - f * hh) / det, (c * hh - b * i) / det, (b * f - c * e) / det,
            (f * g - d * i) / det, (a * i - c * g) / det, (c * d - a * f) / det,
            (d * hh - e * g) / det, (b * g - a * hh) / det, (a * e - b * d) / det
        )
        return FloatArray(9) { inv[it].toFloat() }
    }

    /** base (u,v) → preview/screen (u',v') through flip → rotate → straighten → crop. */
    fun toShown(p: Project, w: Int, h: Int, u: Float, v: Float): Pair<Float, Float> {
        var x = u
        var y = v
        if (p.flipH) x = 1f - x
        val rot = ((p.rotation % 360) + 360) % 360
        when (rot) {
            90 -> { val t = x; x = 1f - y; y = t }
            180 -> { x = 1f - x; y = 1f - y }
            270 -> { val t = x; x = y; y = 1f - t }
        }
        val post: Pair<Int, Int> = if (rot % 180 != 0) Pair(h, w) else Pair(w, h)
        var mapped = Pair(x, y)
        if (!p.pro.geometryIdentity) {
            val m = Straighten.matrix(post.first, post.second, p.pro.angle, p.pro.vTilt, p.pro.hTilt)
            val pre = Pair(x * post.first, y * post.second)
            val moved = apply(m, pre.first, pre.second)
            mapped = Pair(moved.first / post.first, moved.second / post.second)
        }
        x = mapped.first
        y = mapped.second
        val c = p.crop
        if (c.isFull) return Pair(x, y)
        // Points inside the crop map to 0..1: with left 0.25 and right 0.75, x = 0.25 gives 0 and
        // x = 0.5 gives 0.5.
        x = (x - c.left) / (c.right - c.left)
        y = (y - c.top) / (c.bottom - c.top)
        return Pair(x, y)
    }
}
