package com.solnora.ralmera.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import com.solnora.ralmera.Deps
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayAnim
import com.solnora.ralmera.model.StickerGeometry
import kotlin.math.max

/**
 * Draws overlays (text, emoji, badges and library stickers) on a canvas of any size: each at
 * its centre (cx, cy), [Overlay.width] of the canvas wide and [Overlay.aspect] times as tall,
 * rotated, mirrored and faded by its opacity.
 */
object OverlayRenderer {
    private val bitmaps = HashMap<String, Bitmap?>()
    private val visible = HashMap<String, StickerGeometry.Vis>()

    /** Size of the text the boxes are measured at; drawing scales it to the overlay's width. */
    private const val TS = 100f
    private const val BADGE = 0xFFBF1E5E.toInt()

    /** Every overlay at rest, whatever its time. */
    fun drawAll(c: Canvas, list: List<Overlay>, w: Float, h: Float) {
        for (o in list) draw(c, o, w, h, OverlayAnim.STILL)
    }

    /** The overlays visible at [tMs], each in its animated state. */
    fun drawAt(c: Canvas, list: List<Overlay>, w: Float, h: Float, tMs: Long, totalMs: Long) {
        for (o in list) OverlayAnim.state(o, tMs, totalMs)?.let { draw(c, o, w, h, it) }
    }

    fun drawAt(c: Canvas, list: List<Overlay>, w: Int, h: Int, tMs: Long, totalMs: Long) =
        drawAt(c, list, w.toFloat(), h.toFloat(), tMs, totalMs)

    fun draw(c: Canvas, o: Overlay, w: Float, h: Float, st: OverlayAnim.State) {
        val alpha = (o.opacity * st.alpha).coerceIn(0f, 1f)
        if (alpha <= 0f) return
        val s = StickerGeometry.sizePx(o, w)
        c.save()
        c.translate(o.cx * w + st.dx * w, o.cy * h + st.dy * h)
        c.rotate(o.rotation + st.rot)
        c.scale(st.scale, st.scale)
        if (o.flipX) c.scale(-1f, 1f)
        val a = (alpha * 255f + 0.5f).toInt()
        val box = RectF(-s.x / 2f, -s.y / 2f, s.x / 2f, s.y / 2f)
        if (o.source.startsWith("file:")) {
            libraryBitmap(o.source.removePrefix("file:"))?.let {
                c.drawBitmap(it, null, box, Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG).apply { this.alpha = a })
            }
        } else {
            // Text boxes are laid out at TS and scaled to the drawn width, centred in the box.
            val t = TextBox(o)
            val k = s.x / t.w
            c.scale(k, k)
            t.draw(c, a)
        }
        c.restore()
    }

    /** Height over width of the overlay's content. */
    fun measureAspect(o: Overlay): Float {
        if (o.source.startsWith("file:")) {
            val b = libraryBitmap(o.source.removePrefix("file:")) ?: return o.aspect
            return b.height.toFloat() / b.width
        }
        val t = TextBox(o)
        return t.h / t.w
    }

    /** The part of a sticker's image that is not transparent; text fills its whole box. */
    fun visibleRect(o: Overlay): StickerGeometry.Vis {
        if (!o.source.startsWith("file:")) return StickerGeometry.Vis.FULL
        val id = o.source.removePrefix("file:")
        synchronized(this) { visible[id] }?.let { return it }
        val b = libraryBitmap(id) ?: return StickerGeometry.Vis.FULL
        val w = b.width; val h = b.height
        val px = IntArray(w * h).also { b.getPixels(it, 0, w, 0, 0, w, h) }
        var l = w; var t = h; var r = -1; var bo = -1
        for (y in 0 until h) for (x in 0 until w) if ((px[y * w + x] ushr 24) > 8) {
            if (x < l) l = x; if (x > r) r = x; if (y < t) t = y; if (y > bo) bo = y
        }
        val v = if (r < 0) StickerGeometry.Vis.FULL
            else StickerGeometry.Vis(l.toFloat() / w, t.toFloat() / h, (r + 1f) / w, (bo + 1f) / h)
        synchronized(this) { visible[id] = v }
        return v
    }

    /** Whether the list changes over time (animations or start/end times), so needs a frame per time. */
    fun dynamic(list: List<Overlay>): Boolean = list.any { it.animated || it.timed }

    /** All overlays at rest on a transparent [w]×[h] bitmap; null when there are none. */
    fun frame(list: List<Overlay>, w: Int, h: Int): Bitmap? {
        if (list.isEmpty()) return null
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawAll(Canvas(b), list, w.toFloat(), h.toFloat())
        return b
    }

    /** Forgets loaded sticker art, so changed library files are read again. */
    fun clearCache() = synchronized(this) { bitmaps.clear(); visible.clear() }

    /** A library sticker's PNG, loaded once. */
    fun libraryBitmap(id: String): Bitmap? {
        synchronized(this) { if (bitmaps.containsKey(id)) return bitmaps[id] }
        val b = runCatching { Deps.library.load(id) }.getOrNull()
        synchronized(this) { bitmaps[id] = b }
        return b
    }

    /** Lines of text (an emoji, a badge's label or the overlay's text) and the box around them. */
    private class TextBox(o: Overlay) {
        val badge = o.source.startsWith("badge:")
        val emoji = o.source.startsWith("emoji:")
        val lines = when {
            badge -> listOf(o.source.removePrefix("badge:"))
            emoji -> listOf(o.source.removePrefix("emoji:"))
            else -> o.text.ifEmpty { " " }.split('\n')
        }
        val pill = badge || (!emoji && o.background)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = TS
            typeface = if (o.bold || badge) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            color = o.color
            textAlign = Paint.Align.CENTER
        }
        val fm = paint.fontMetrics
        val lineH = fm.descent - fm.ascent
        val pad = if (emoji) TS * 0.05f else TS * 0.3f
        val w = max(1f, lines.maxOf { paint.measureText(it) }) + 2 * pad
        val h = lineH * lines.size + 2 * pad * 0.6f
        val back = if (badge) BADGE
            else if (Color.luminance(o.color) > 0.5f) 0x99000000.toInt() else 0xD9FFFFFF.toInt()

        fun draw(c: Canvas, alpha: Int) {
            if (pill) {
                val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = back; this.alpha = Color.alpha(back) * alpha / 255 }
                c.drawRoundRect(-w / 2f, -h / 2f, w / 2f, h / 2f, h * 0.3f, h * 0.3f, p)
            }
            paint.alpha = Color.alpha(paint.color) * alpha / 255
            lines.forEachIndexed { i, s -> c.drawText(s, 0f, -h / 2f + pad * 0.6f + i * lineH - fm.ascent, paint) }
        }
    }
}
