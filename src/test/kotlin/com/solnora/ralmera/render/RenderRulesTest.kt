/*
 * Checks the render rules without any UI. PhotoRenderer.geometry is compared with GeoMap's pixel
 * mapping, and the thumbnail's colour pipeline with ColorEngine's tables. The dropper's white
 * balance and OverlayRenderer's placement and timing are checked too. Expected values mostly come
 * from those same helpers, so the tests pin agreement between renderer and tables rather than
 * fixed numbers.
 */
package com.solnora.ralmera.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import com.solnora.ralmera.Deps
import com.solnora.ralmera.ai.ColorEngine
import com.solnora.ralmera.ai.GeoMap
import com.solnora.ralmera.ai.ImageOps
import com.solnora.ralmera.model.Adjustments
import com.solnora.ralmera.model.CropRect
import com.solnora.ralmera.model.CurvePt
import com.solnora.ralmera.model.Curves
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.model.ProEdits
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.ProjectType
import com.solnora.ralmera.ui.Thumbs
import java.io.File
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RenderRulesTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * A bare project; each test copies it and adds only the edits under test.
     */
    private val p0 = Project("p1", ProjectType.PHOTO, "t", 0, 0)
    private fun rgb(c: Int) = listOf(Color.red(c), Color.green(c), Color.blue(c))
    /**
     * Channel-by-channel comparison with tolerance tol; the message shows both triples.
     */
    private fun near(exp: List<Int>, got: List<Int>, tol: Int) =
        assertTrue("$exp vs $got", exp.zip(got).all { (a, b) -> abs(a - b) <= tol })

    @Test
    fun geometryFlipsRotatesThenCropsAsGeoMapMaps() {
        // 4x2, every pixel its own colour.
        val base = Bitmap.createBitmap(IntArray(8) { Color.rgb(it * 30, 255 - it * 30, it * 10) }, 4, 2, Bitmap.Config.ARGB_8888)
        // After a 90° turn the 4x2 base is 2x4, and this crop halves it to the 2x2 asserted below.
        val p = p0.copy(flipH = true, rotation = 90, crop = CropRect(0f, 0.5f, 1f, 1f))
        val out = PhotoRenderer.geometry(base, p)
        assertEquals(2 to 2, out.width to out.height)
        for (y in 0 until 2) for (x in 0 until 2) {
            // Each output pixel's centre is mapped back to normalised base coordinates, then
            // scaled by 4 and 2 and truncated to pick a base pixel; output (0,0) is sampled at
            // (0.25, 0.25).
            val (u, v) = GeoMap.toBase(p, 4, 2, (x + 0.5f) / 2, (y + 0.5f) / 2)
            assertEquals(base.getPixel((u * 4).toInt(), (v * 2).toInt()), out.getPixel(x, y))
        }
    }

    @Test
    fun photoThumbnailTakesFilterThenCurveAsTheirTablesSay() {
        Deps.init(ctx)
        val f = File(ctx.cacheDir, "in.png")
        f.outputStream().use { Bitmap.createBitmap(IntArray(64) { Color.rgb(200, 100, 50) }, 8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val red = listOf(CurvePt(0f, 0f), CurvePt(0.5f, 0.75f), CurvePt(1f, 1f))
        // The red curve lifts mid-grey from 0.5 to 0.75. The mono filter and the curve are
        // combined so their order can be checked.
        val p = p0.copy(photoUri = Uri.fromFile(f).toString(), filter = "mono", pro = ProEdits(curves = Curves(red = red)))
        val thumb = Thumbs.make(ctx, p)!!
        // The expected grey is the red channel of the mono matrix applied to the colour. Using
        // only red as the grey value assumes mono gives equal channels.
        val grey = Color.red(ImageOps.applyMatrix(intArrayOf(Color.rgb(200, 100, 50)), ImageOps.filterMatrix("mono"))[0])
        // The filter runs first, so the curve is looked up at the filtered grey. The table gives
        // 0..1, which is scaled back to 0..255.
        val r = (ColorEngine.curveTable(red)[grey] * 255).toInt()
        near(listOf(r, grey, grey), rgb(thumb.getPixel(4, 4)), 2)
        // Red must rise more than 30 above grey, so the curve demonstrably takes effect.
        assertTrue(r > grey + 30)
    }

    @Test
    fun dropperOnGreyPatchBalancesIt() {
        val w = 20
        val cast = IntArray(w * w) { Color.rgb(110, 128, 160) }
        // The patch is a bluish grey of (110, 128, 160); the dropper must answer with a positive
        // temperature.
        val (temp, tint) = ColorEngine.dropper(cast, w, w, 10, 10, 2)
        assertTrue(temp > 0f)
        // Applying only the returned temp and tint must bring r, g and b within 2 of each other.
        ColorEngine.apply(cast, ColorEngine.build("none", Adjustments(), ProEdits(temp = temp, tint = tint)))
        val (r, g, b) = rgb(cast[0])
        assertTrue("$r $g $b", abs(r - g) <= 2 && abs(g - b) <= 2)
        // A neutral patch needs no correction, so both values come back as exactly zero.
        assertEquals(0f to 0f, ColorEngine.dropper(IntArray(w * w) { Color.rgb(90, 90, 90) }, w, w, 3, 3, 2))
    }

    @Test
    fun overlayDrawnAtItsPlaceOnlyInsideItsTime() {
        Deps.init(ctx)
        val id = Deps.library.addBitmap(Bitmap.createBitmap(IntArray(100) { Color.RED }, 10, 10, Bitmap.Config.ARGB_8888), "s", false).id
        // On a 100x100 canvas this sticker is centred at (25, 25) and is 20 px wide, so it covers
        // roughly 15 to 35. It is shown from 1000 ms to 2000 ms.
        val o = Overlay("o", OverlayKind.STICKER, source = "file:$id", cx = 0.25f, cy = 0.25f, width = 0.2f, startMs = 1000, endMs = 2000)
        fun at(t: Long) = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { OverlayRenderer.drawAt(Canvas(it), listOf(o), 100f, 100f, t, 5000) }
        val shown = at(1500)
        // At 1500 ms the centre is red, while (40, 25), outside the sticker, stays fully
        // transparent (0).
        assertEquals(Color.RED, shown.getPixel(25, 25))
        assertEquals(0, shown.getPixel(40, 25))
        // At 2500 ms, past endMs, nothing is drawn.
        assertEquals(0, at(2500).getPixel(25, 25))
        // The library bitmap is 10x10, so the measured aspect is 1.
        assertEquals(1f, OverlayRenderer.measureAspect(o))
    }
}
