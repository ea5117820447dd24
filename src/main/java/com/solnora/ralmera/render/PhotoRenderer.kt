package com.solnora.ralmera.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import com.solnora.ralmera.Deps
import com.solnora.ralmera.ai.ColorEngine
import com.solnora.ralmera.ai.ImageOps
import com.solnora.ralmera.ai.Straighten
import com.solnora.ralmera.model.CropGeometry
import com.solnora.ralmera.model.Project
import java.io.File

/**
 * The non-destructive photo pipeline: the newest AI step's file (or the photo) as the base, then
 * geometry, colour, sharpen and vignette, per-area edits and grain.
 */
object PhotoRenderer {

    /** The newest AI step file still in the project's drafts folder, else the photo itself. */
    fun baseUri(p: Project): Uri {
        val f = p.aiSteps.asReversed().map { File(Deps.drafts.dir(p.id), it.file) }.firstOrNull { it.exists() }
        return if (f != null) Uri.fromFile(f) else Uri.parse(p.photoUri)
    }

    /** A removed background leaves transparent pixels in every later step. */
    fun hasAlpha(p: Project): Boolean = p.aiSteps.any { it.kind == "background" }

    /** flip → rotate → straighten/keystone → crop, the order [com.solnora.ralmera.ai.GeoMap] maps. */
    fun geometry(b: Bitmap, p: Project): Bitmap {
        var out = b
        val rot = ((p.rotation % 360) + 360) % 360
        if (p.flipH || rot % 90 == 0 && rot != 0) {
            val m = Matrix()
            if (p.flipH) m.postScale(-1f, 1f)
            if (rot % 90 == 0) m.postRotate(rot.toFloat())
            out = Bitmap.createBitmap(out, 0, 0, out.width, out.height, m, true)
        }
        if (!p.pro.geometryIdentity) {
            val w = out.width; val h = out.height
            val m = Matrix().apply { setValues(Straighten.matrix(w, h, p.pro.angle, p.pro.vTilt, p.pro.hTilt)) }
            val dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            Canvas(dst).drawBitmap(out, m, Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG))
            out = dst
        }
        val c = p.crop
        if (!c.isFull) {
            val (l, t, r, bo) = CropGeometry.pixelRect(c, out.width, out.height)
            out = Bitmap.createBitmap(out, l, t, r - l, bo - t)
        }
        return out
    }

    /**
     * The edited photo from its [base] bitmap. [whiteBackground] puts a white ground under a
     * photo whose background was removed (for JPEG thumbnails); the editor keeps it transparent.
     */
    fun render(base: Bitmap, p: Project, whiteBackground: Boolean): Bitmap {
        val g = geometry(base, p)
        val w = g.width; val h = g.height
        var px = IntArray(w * h)
        g.getPixels(px, 0, w, 0, 0, w, h)
        if (p.filter != "none" || !p.adjust.copy(sharpen = 0f, vignette = 0f).isIdentity || !p.pro.colorIdentity)
            ImageOps.applyTable(px, p)
        if (p.adjust.sharpen > 0f) px = ImageOps.sharpen(px, w, h, p.adjust.sharpen)
        if (p.adjust.vignette != 0f) vignette(px, w, h, p.adjust.vignette)
        AreaRender.apply(px, w, h, base, p)
        // A film look's own grain, then the user's Grain slider on top.
        val grain = p.pro.grain + (ColorEngine.FILM_LOOKS.firstOrNull { it.id == p.filter }?.grain ?: 0f)
        if (grain > 0f) ColorEngine.grain(px, w, h, grain)
        val out = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
        if (!whiteBackground || !hasAlpha(p)) return out
        val flat = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(flat).apply { drawColor(Color.WHITE); drawBitmap(out, 0f, 0f, null) }
        return flat
    }

    /** Darkens (or, below 0, lightens) towards the corners: the full [v] at the corners. */
    private fun vignette(px: IntArray, w: Int, h: Int, v: Float) {
        val cx = w / 2f; val cy = h / 2f
        val r2 = cx * cx + cy * cy
        for (y in 0 until h) for (x in 0 until w) {
            val dx = x + 0.5f - cx; val dy = y + 0.5f - cy
            val d = (dx * dx + dy * dy) / r2
            val f = 1f - v * 0.8f * d * d
            val i = y * w + x; val c = px[i]
            val r = (((c shr 16) and 0xFF) * f).toInt().coerceIn(0, 255)
            val gg = (((c shr 8) and 0xFF) * f).toInt().coerceIn(0, 255)
            val b = ((c and 0xFF) * f).toInt().coerceIn(0, 255)
            px[i] = (c and -0x1000000) or (r shl 16) or (gg shl 8) or b
        }
    }
}
