package com.solnora.ralmera.ui

import android.graphics.Bitmap
import androidx.compose.ui.graphics.toArgb
import com.solnora.ralmera.model.AutoPlace
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.model.StickerGeometry
import com.solnora.ralmera.render.OverlayRenderer
import java.util.UUID
import kotlin.math.roundToInt

/**
 * Factories that build a new [Overlay] at the right defaults.
 */
object OverlayFactory {

    /** A new id (the first 8 chars of a UUID). */
    fun newId(): String = UUID.randomUUID().toString().take(8)

    /** A sticker from [source]; library art ("file:") lands at a width derived from its aspect
     *   and [scale]. */
    fun sticker(source: String, kind: OverlayKind = OverlayKind.STICKER, scale: Float = 1f): Overlay {
        // This width exists only so the renderer can measure the aspect. The width is always
        // replaced below.
        val o = Overlay(id = newId(), kind = kind, source = source, width = 0.28f)
        val aspect = OverlayRenderer.measureAspect(o)
        return o.copy(
            width = when {
                // The watermark check comes first, so a watermark from library art still gets
                // 0.22.
                kind == OverlayKind.WATERMARK -> 0.22f
                source.startsWith("file:") -> StickerGeometry.landingWidth(aspect, scale)
                else -> 0.30f
            },
            aspect = aspect,
        )
    }

    /** A centred text overlay in [color] (a watermark starts narrower). */
    fun text(text: String, color: Int, kind: OverlayKind = OverlayKind.TEXT): Overlay {
        // The aspect is measured at width 0.6 even for a watermark, which then shrinks to 0.30.
        val o = Overlay(id = newId(), kind = kind, text = text, color = color, cx = 0.5f, cy = 0.5f, width = 0.6f)
        val aspect = OverlayRenderer.measureAspect(o)
        return o.copy(width = if (kind == OverlayKind.WATERMARK) 0.30f else 0.6f, aspect = aspect)
    }

    /** A fresh copy of [o] with a new id, nudged so it doesn't sit exactly on the original. */
    fun duplicate(o: Overlay): Overlay = o.copy(
        id = newId(),
        cx = (o.cx + 0.05f).coerceAtMost(0.95f),
        cy = (o.cy + 0.05f).coerceAtMost(0.95f),
    )

    /** A copy of [o] placed on [target] from the luminance of a small sample of it. Overlays
     *   that aren't library art, emoji or badges and have no background get dark or white ink
     *   to contrast with the backdrop at the picked spot. */
    fun autoPlace(o: Overlay, target: Bitmap?): Overlay {
        // Without a target bitmap the overlay is returned unchanged.
        target ?: return o
        // Sample a small in-memory copy (at most 96 px wide).
        val sw = minOf(96, target.width)
        // The height keeps the target's ratio at 96 px wide, clamped to 8..256. For example,
        // 1080x1920 gives 171.
        val sh = (target.height * 96f / target.width).roundToInt().coerceIn(8, 256)
        val scaled = Bitmap.createScaledBitmap(target, sw, sh, true)
        // The pixel array is row-major with stride sw, so its size must be sw * sh.
        val luminance = IntArray(sw * sh).also { scaled.getPixels(it, 0, sw, 0, 0, sw, sh) }.let(AutoPlace::luminance)
        val followsLighting = !o.source.startsWith("file:") && !o.source.startsWith("emoji:") &&
            !o.source.startsWith("badge:")
        // Brightness the overlay is drawn at; -1 when its ink is picked from the backdrop.
        val drawnLum = when {
            // Library art uses the mean visible brightness of a 32x32 copy, or 200 when its bitmap
            // can't be loaded.
            o.source.startsWith("file:") -> OverlayRenderer.libraryBitmap(o.source.removePrefix("file:"))
                ?.let { Bitmap.createScaledBitmap(it, 32, 32, true) }
                ?.let { IntArray(32 * 32).also { px -> it.getPixels(px, 0, 32, 0, 0, 32, 32) }.let(AutoPlace::meanVisibleLum) }
                ?: 200
            followsLighting -> -1
            else -> 0xA0
        }
        // This is rescaled by the target's width/height. For example, width 0.3 and aspect 1 on
        // 1080x1920 gives about 0.169.
        val aspect = o.width * o.aspect * target.width / target.height
        val p = AutoPlace.place(luminance, sw, sh, o.width, aspect, drawnLum)
        return o.copy(
            // White ink on a dark backdrop, dark ink on a light one.
            color = if (followsLighting && !o.background) {
                // -1 is opaque white as an ARGB int. An overlay with a background keeps its own
                // colour.
                if (p.darkBackground) -1 else Ink.toArgb()
            } else {
                o.color
            },
            cx = p.cx,
            cy = p.cy,
            rotation = 0f,
        )
    }
}
