package com.solnora.ralmera.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Crops a bitmap to a square region masked by a [CropShape], leaving the area
 * outside the shape transparent.
 */
object ShapeCrop {

    /** Radius factors for [polygon]: star alternates outer and inner points, hexagon is regular. */
    private fun starRadius(i: Int): Float = if (i % 2 == 0) 0.50f else 0.21f
    private fun hexagonRadius(i: Int): Float = 0.5f

    /**
     * Builds a closed polygon of [points] vertices centred in a square of [sizePx],
     * starting at the top. [radiusAt] gives each vertex's radius as a fraction of
     * [sizePx]. Ten-point shapes (the star) are shifted down slightly.
     */
    private fun polygon(path: Path, points: Int, sizePx: Float, radiusAt: (Int) -> Float) {
        // Ten-point shapes are shifted down by 3% of the side, e.g. 30 px when the side is 1000.
        val bulge = if (points == 10) 0.03f else 0f
        repeat(points) { k ->
            val angle = k * 2 * Math.PI / points - Math.PI / 2
            val r = radiusAt(k) * sizePx
            val x = sizePx / 2 + r * cos(angle)
            val y = sizePx / 2 + r * sin(angle) + bulge * sizePx
            if (k == 0) path.moveTo(x.toFloat(), y.toFloat()) else path.lineTo(x.toFloat(), y.toFloat())
        }
        path.close()
    }

    /**
     * Crops [src] to the square of side [size] centred at ([x], [y]) in source pixels and
     * masks it with [shape]. The result's side is [size] rounded, capped at [outputSize]
     * and at least 16 pixels.
     */
    fun crop(
        src: Bitmap,
        shape: CropShape,
        x: Float,
        y: Float,
        size: Float,
        outputSize: Int = 1024,
    ): Bitmap {
        // For example, size 2048 with the default outputSize gives side 1024 and scale 0.5, while
        // size 10 gives side 16 and scale 1.6.
        var side = (if (size > outputSize.toFloat()) outputSize.toFloat() else size).roundToInt()
        if (side < 16) {
            side = 16
        }
        val sidePx = side.toFloat()
        val scale = sidePx / size
        val out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val half = size / 2f
        // This moves source point (x - half, y - half) to the output origin. With x=500, y=400 and
        // size=200 at scale 1, dx is -400 and dy is -300.
        val dx = -((x - half) * scale)
        val dy = -((y - half) * scale)
        val dstRect = RectF(dx, dy, src.width * scale + dx, src.height * scale + dy)
        canvas.drawBitmap(src, null, dstRect, Paint(Paint.FILTER_BITMAP_FLAG))

        val shapeBmp = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        Canvas(shapeBmp).drawPath(path(shape, sidePx), Paint(Paint.ANTI_ALIAS_FLAG))
        // DST_IN keeps the image already drawn only where the mask is opaque, so the image has to
        // be drawn before the mask.
        canvas.drawBitmap(shapeBmp, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
        // The mask is needed only for the composite above.
        shapeBmp.recycle()
        out.setHasAlpha(true)
        return out
    }

    /** The shape outline in a square of [size]. */
    fun path(shape: CropShape, size: Float): Path {
        val path = Path()
        when (shape) {
            CropShape.CIRCLE -> path.addOval(RectF(0f, 0f, size, size), Path.Direction.CW)
            CropShape.SQUARE -> path.addRect(RectF(0f, 0f, size, size), Path.Direction.CW)
            CropShape.ROUNDED -> path.addRoundRect(
                RectF(0f, 0f, size, size), size * 0.18f, size * 0.18f, Path.Direction.CW,
            )
            CropShape.HEART -> {
                path.moveTo(0.5f * size, 0.92f * size)
                path.cubicTo(0.12f * size, 0.66f * size, -0.02f * size, 0.42f * size, 0.06f * size, 0.24f * size)
                path.cubicTo(0.14f * size, 0.06f * size, 0.40f * size, 0.02f * size, 0.50f * size, 0.22f * size)
                path.cubicTo(0.60f * size, 0.02f * size, 0.86f * size, 0.06f * size, 0.94f * size, 0.24f * size)
                path.cubicTo(1.02f * size, 0.42f * size, 0.88f * size, 0.66f * size, 0.5f * size, 0.92f * size)
                path.close()
            }
            CropShape.STAR -> polygon(path, 10, size, ::starRadius)
            CropShape.HEXAGON -> polygon(path, 6, size, ::hexagonRadius)
        }
        return path
    }

}
