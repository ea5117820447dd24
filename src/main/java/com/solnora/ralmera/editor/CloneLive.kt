package com.solnora.ralmera.editor

import android.graphics.Bitmap
import com.solnora.ralmera.ai.CloneOps
import com.solnora.ralmera.ai.CloneStroke
import kotlin.math.max

/** Live preview of a clone stroke being drawn on top of already-committed strokes.
 *
 *  `reset` bakes the committed strokes into a working pixel copy once; `stroke` then only stamps
 *  the newly added part of the current stroke, tracking per-pixel coverage so a pixel is only
 *  re-mixed when its coverage grows. When the stroke is not a continuation of the previous one
 *  (first call, fewer points, a single point, or a changed offset) the snapshot in `before` is
 *  retaken and the coverage is cleared so the whole stroke is stamped again.
 *
 *  Keeps two bitmaps and alternates between them, so each returned frame is a different object
 *  from the one returned just before it.
 */
class CloneLive {
    private var before = IntArray(0)
    private var work = IntArray(0)
    private var cov = FloatArray(0)
    private var bufs: Array<Bitmap?> = arrayOfNulls(2)
    private var flip = 0
    private var w = 0
    private var h = 0
    private var cur: CloneStroke? = null

    private fun show(): Bitmap {
        // Flipping first writes into the bitmap not returned last time.
        flip = 1 - flip
        val b = bufs[flip]!!
        b.setPixels(work, 0, w, 0, 0, w, h)
        return b
    }

    /** Bakes `pending` into the working pixels once. A base that isn't ARGB_8888 is copied to
     *  ARGB_8888 first. */
    @Synchronized
    fun reset(base: Bitmap, pending: List<CloneStroke>): Bitmap {
        val src = if (base.config != Bitmap.Config.ARGB_8888) base.copy(Bitmap.Config.ARGB_8888, false) else base
        w = src.width
        h = src.height
        work = IntArray(w * h)
        src.getPixels(work, 0, w, 0, 0, w, h)
        if (pending.isNotEmpty()) work = CloneOps.applyAll(work, w, h, pending)
        cov = FloatArray(w * h)
        cur = null
        bufs = arrayOf(
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888),
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888),
        )
        return show()
    }

    /** Stamps the stroke from the previous stroke's last point onward (or the whole stroke when
     *  it isn't a continuation, see class doc); returns null before the first `reset`. */
    @Synchronized
    fun stroke(st: CloneStroke): Bitmap? {
        if (w == 0) return null
        val prev = cur
        val rebuild = prev == null || st.points.size < prev.points.size || st.points.size == 1 ||
            st.dx != prev.dx || st.dy != prev.dy
        if (rebuild) {
            // Mixes read from this snapshot, so re-stamping a pixel at higher coverage replaces
            // its earlier mix instead of compounding it.
            before = work.copyOf()
            cov.fill(0f)
        }
        // Restarting at the previous last point also stamps the segment joining it to the new
        // points; pixels already stamped there are skipped unless their coverage grows.
        val start = if (rebuild) 0 else max(prev!!.points.size - 1, 0)
        val ds = st.copy(points = st.points.subList(start, st.points.size))
        // Offsets are fractions of the image size, e.g. dx 0.1 on a 1000-wide image samples 100 px
        // to the right.
        val ax = st.dx * w
        val ay = st.dy * h
        CloneOps.coverage(ds, w, h) { x, y, a ->
            val i = y * w + x
            // Coverage per pixel only grows within one stroke.
            if (a > cov[i]) {
                cov[i] = a
                val sx = x + ax
                val sy = y + ay
                // When the source falls outside the image, the pixel stays unchanged but its
                // coverage is still recorded.
                if (sx >= 0f && sy >= 0f && sx <= w - 1f && sy <= h - 1f) {
                    work[i] = CloneOps.mixAt(before, w, h, i, sx, sy, a)
                }
            }
        }
        cur = st
        return show()
    }
}
