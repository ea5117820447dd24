/*
 * Draws a collage onto a canvas by filling the background, laying out cell rectangles, clipping
 * each to a rounded rectangle and drawing its photo or a faint placeholder, then drawing overlays
 * on top. `export` sizes a bitmap from the aspect ratio and long edge, recomputes the same cell
 * rectangles to pick a decode size per cell, and hands `draw` a cached photo lookup.
 */
package com.solnora.ralmera.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Collage
import com.solnora.ralmera.model.Project
import kotlin.math.max
import kotlin.math.min

/**
 * Draws a collage for screen and export alike. Each cell shows its photo
 * center-cropped to the cell aspect ratio, with optional pan/zoom.
 */
object CollageRenderer {

    fun draw(c: Canvas, project: Project, wf: Float, hf: Float, photo: (Int) -> Bitmap?) {
        val bg = Paint().apply { color = project.background }
        c.drawRect(0f, 0f, wf, hf, bg)

        // An unknown layout id falls back to a default for at least two cells, so empty or
        // single-cell projects still get a layout.
        val layout = Collage.layout(project.layoutId) ?: Collage.defaultFor(project.cells.size.coerceAtLeast(2))
        val rects = Collage.cellRects(layout, wf, hf, project.spacing, project.border)
        // The radius is a fraction of the shorter side, capped at 0.2: a 1000×800 canvas with
        // corner 0.5 gets 800 × 0.2 = 160.
        val corner = min(wf, hf) * project.corner.coerceIn(0f, 0.2f)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val placeholder = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x1F000000 }

        rects.forEachIndexed { i, cr ->
            val rect = RectF(cr.left, cr.top, cr.right, cr.bottom)
            c.save()
            val path = Path().apply { addRoundRect(rect, corner, corner, Path.Direction.CW) }
            c.clipPath(path)
            val cell = project.cells.getOrNull(i)
            // The photo lookup is only called for indices that have a cell; extra rectangles get
            // the placeholder.
            val bmp = if (cell != null) photo(i) else null
            if (cell != null && bmp != null) {
                val m = Collage.cover(bmp.width, bmp.height, cr.width, cr.height, cell.zoom, cell.panX, cell.panY)
                val mtx = Matrix().apply {
                    postScale(m.scale, m.scale)
                    // Scaling before translating keeps the cover offset in cell pixels, with the
                    // cell's origin then moving it onto the canvas.
                    postTranslate(m.dx + cr.left, m.dy + cr.top)
                }
                c.drawBitmap(bmp, mtx, paint)
            } else {
                c.drawRect(rect, placeholder)
            }
            c.restore()
        }
        OverlayRenderer.drawAll(c, project.overlays, wf, hf)
    }

    fun export(ctx: Context, project: Project, longEdge: Int = 3000): Bitmap {
        val (w, h) = Collage.canvasSize(project.aspectW, project.aspectH, longEdge)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // The layout is chosen the same way as in `draw`, so cell indices match the rectangles
        // drawn there.
        val layout = Collage.layout(project.layoutId) ?: Collage.defaultFor(project.cells.size.coerceAtLeast(2))
        val rects = Collage.cellRects(layout, w.toFloat(), h.toFloat(), project.spacing, project.border)
        // Cell bitmaps are decoded on first use and kept for this export.
        val cache = HashMap<Int, Bitmap?>()
        draw(Canvas(out), project, w.toFloat(), h.toFloat()) { i ->
            cache.getOrPut(i) {
                val cell = project.cells.getOrNull(i)
                val r = if (cell != null) rects.getOrNull(i) else null
                if (cell != null && r != null) {
                    // Zoom 1 in a 900×600 cell gives 1 × 900 × 1.2 = 1080, which falls within
                    // 256..4096.
                    val target = (cell.zoom * max(r.width, r.height) * 1.2f).toInt().coerceIn(256, 4096)
                    Media.decode(ctx, Uri.parse(cell.uri), target)
                } else null
            }
        }
        return out
    }
}
