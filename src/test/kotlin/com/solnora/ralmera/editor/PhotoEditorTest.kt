/*
 * Tests the PhotoEditor composable directly on a generated photo. open() initialises Deps, saves a
 * draft with the fixed id "t1" pointing at the PNG, sets PhotoEditor as the content with the
 * requested tool mode, and waits for the preview. Each test then acts through the UI and checks
 * two things: the draft, reloaded and polled through draft(), and pixels captured from the preview
 * node. All helpers share the id "t1" and the file "photo.png", so a test works on one project at
 * a time.
 */
package com.solnora.ralmera.editor

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import com.solnora.ralmera.Deps
import com.solnora.ralmera.MainActivity
import com.solnora.ralmera.ai.ColorEngine
import com.solnora.ralmera.model.Curves
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.ProjectType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.abs

/** The photo editor on a photo the test writes: red, green / blue, grey quadrants. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
class PhotoEditorTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Quadrant colours, in the order indexed by photo(): 0 is top left (red), 1 top right (green),
     * 2 bottom left (blue) and 3 bottom right (grey).
     */
    private val quads = intArrayOf(Color.rgb(200, 40, 40), Color.rgb(40, 180, 60), Color.rgb(40, 60, 200), Color.GRAY)

    /**
     * Pixels are row-major; index `it` maps to x = it % w and y = it / w. With the default paint
     * and a 120x80 photo, pixel (70, 10) gets index 0 + 1, which is green.
     */
    private fun photo(w: Int = 120, h: Int = 80, paint: (Int, Int) -> Int = { x, y -> quads[(if (y < h / 2) 0 else 2) + if (x < w / 2) 0 else 1] }): Uri {
        val f = File(rule.activity.cacheDir, "photo.png")
        f.outputStream().use { o -> Bitmap.createBitmap(IntArray(w * h) { paint(it % w, it / w) }, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o) }
        return Uri.fromFile(f)
    }

    /**
     * Deps.init runs before drafts.save because the draft store lives in Deps. mode is passed to
     * PhotoEditor unchanged, and its trailing callback is left empty. A custom paint replaces the
     * quadrants.
     */
    private fun open(mode: String?, w: Int = 120, h: Int = 80, paint: ((Int, Int) -> Int)? = null) {
        Deps.init(rule.activity)
        val p = Project("t1", ProjectType.PHOTO, "Test photo", 1, 1, photoUri = (if (paint == null) photo(w, h) else photo(w, h, paint)).toString())
        Deps.drafts.save(p)
        rule.activity.setContent { PhotoEditor(p, mode) {} }
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("preview").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * waitForIdle comes first so the captured image reflects the latest state change.
     */
    private fun preview(): Bitmap { rule.waitForIdle(); return rule.onNodeWithTag("preview").captureToImage().asAndroidBitmap() }
    /**
     * Saving can lag behind the UI, so the helper polls the stored draft for up to 5 s until check
     * holds. It then returns a fresh load; a timeout fails the test.
     */
    private fun draft(check: (Project) -> Boolean): Project { rule.waitUntil(5_000) { Deps.drafts.load("t1")?.let(check) == true }; return Deps.drafts.load("t1")!! }
    /**
     * Uses sameAs for a pixel-for-pixel comparison and waits until at least one pixel differs from
     * before.
     */
    private fun changes(before: Bitmap) = rule.waitUntil(5_000) { !preview().sameAs(before) }
    /**
     * Takes the i-th node that exposes SetProgress, in semantics-tree order, and sets its value
     * directly. The index therefore depends on which sliders the current tool shows.
     */
    private fun slider(i: Int, v: Float) = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[i]
        .performSemanticsAction(SemanticsActions.SetProgress) { it(v) }
    /**
     * Reads a pixel at fractional coordinates; on a 120x80 image, at(0.9f, 0.1f) reads (108, 8). A
     * fraction of 1 would be out of range.
     */
    private fun Bitmap.at(fx: Float, fy: Float) = getPixel((fx * width).toInt(), (fy * height).toInt())

    @Test fun cropToSquareAndRotateRightGivesASquareTurnedImage() {
        open("crop")
        rule.onNodeWithText("1:1").performClick()
        // The Left / Right / Flip / Reset row scrolls, so "Reset" keeps its one line.
        assertEquals(rule.onNodeWithText(" Right").fetchSemanticsNode().size.height, rule.onNodeWithText("Reset").fetchSemanticsNode().size.height)
        rule.onNodeWithText(" Right").performClick()
        // A 1:1 crop followed by a right turn must give rotation 90 with ratio 1. The next
        // assertion also requires the crop to span the full width in normalised units.
        val p = draft { it.rotation == 90 && it.crop.ratio == 1f }
        assertTrue(abs(p.crop.right - p.crop.left - 1f) < 1e-3f)
        rule.onNodeWithText("Adjust").performClick()
        // Allows 2 px of rounding between the preview's width and height.
        rule.waitUntil(5_000) { preview().let { abs(it.width - it.height) <= 2 } }
        val img = preview()
        // Turned clockwise: red (top left) is now top right, blue (bottom left) top left.
        assertEquals(quads[0], img.at(0.9f, 0.1f))
        assertEquals(quads[2], img.at(0.1f, 0.1f))
    }

    @Test fun eachAdjustSliderChangesPreviewAndDraft() {
        open("adjust")
        // The getters are listed in the order the adjust tool lays out its sliders, so slider i
        // must change field i. Each slider is set to 0.5, and both the draft value and the preview
        // must follow.
        listOf<(Project) -> Float>({ it.adjust.brightness }, { it.adjust.contrast }, { it.adjust.saturation },
            { it.adjust.warmth }, { it.adjust.sharpen }, { it.adjust.vignette }).forEachIndexed { i, field ->
            val before = preview()
            slider(i, 0.5f)
            draft { field(it) == 0.5f }
            changes(before)
        }
    }

    @Test fun aFilmLookChangesColoursAddsItsGrainAndCanBeSaved() {
        // A flat grey photo means any variation across a row can only come from grain.
        open("filters", paint = { _, _ -> Color.GRAY })
        // A row across the middle of the flat photo: one colour unless grain is added.
        fun flat() = preview().let { img -> (30..70 step 4).map { img.at(it / 100f, 0.5f) }.toSet().size == 1 }
        fun pick(look: ColorEngine.Look) {
            rule.onNodeWithTag("look-${look.label}").performScrollTo().performClick()
            draft { it.filter == look.id }
        }
        val before = preview()
        // "bwfilm" must add grain (the row stops being flat). Switching to "teal" must remove it
        // again, yet still leave the preview different from the original.
        pick(ColorEngine.FILM_LOOKS.first { it.id == "bwfilm" })
        rule.waitUntil(5_000) { !flat() }
        pick(ColorEngine.FILM_LOOKS.first { it.id == "teal" })
        rule.waitUntil(5_000) { flat() }
        assertFalse(preview().sameAs(before))
        rule.onNodeWithTag("saveLook").performClick()
        rule.onNodeWithText("Save look").performClick()
        // Saving stores exactly one look, and a "My looks" heading then appears.
        rule.waitUntil(5_000) { Deps.looks.all().size == 1 }
        rule.onNodeWithText("My looks").assertExists()
    }

    @Test fun dropperOnAGreyPatchNeutralisesItsTint() {
        // A uniform warm patch of (150, 130, 100). After the dropper, a click lands on the
        // preview's centre.
        open("warmth") { _, _ -> Color.rgb(150, 130, 100) }
        rule.onNodeWithTag("dropper").performClick()
        rule.onNodeWithTag("preview").performClick()
        draft { it.pro.temp != 0f }
        // The centre pixel's red and green must come within 8 of blue, which means the tint has
        // been neutralised.
        rule.waitUntil(5_000) { preview().at(0.5f, 0.5f).let { abs(Color.red(it) - Color.blue(it)) < 8 && abs(Color.green(it) - Color.blue(it)) < 8 } }
    }

    @Test fun draggingTheCurveChangesColours() {
        open("curves")
        val before = preview()
        // Drags from the curve's centre 60 px upward, so the stored curves must differ from a
        // default Curves().
        rule.onNodeWithTag("curve").performTouchInput { down(center); moveBy(androidx.compose.ui.geometry.Offset(0f, -60f)); up() }
        draft { it.pro.curves != Curves() }
        changes(before)
    }

    @Test fun colourBandStrengthChangesThatColour() {
        open("color")
        val before = preview()
        // The first slider in the colour tool is set to -1, which the draft stores as band 5's
        // sat. The bottom-left (blue) quadrant must change, while the bottom-right (grey) quadrant
        // must stay exactly equal.
        slider(0, -1f)
        draft { it.pro.band(5).sat == -1f }
        rule.waitUntil(5_000) { preview().at(0.25f, 0.75f) != before.at(0.25f, 0.75f) }
        assertEquals(before.at(0.75f, 0.75f), preview().at(0.75f, 0.75f))
    }

    @Test fun straightenRotatesAndShowsTheGrid() {
        open("straighten")
        // The grid shows as soon as straighten opens.
        rule.onNodeWithTag("grid").assertExists()
        val before = preview()
        // A value of 10 on the straighten slider must be stored as an angle of 10.
        slider(0, 10f)
        draft { it.pro.angle == 10f }
        changes(before)
    }

    @Test fun undoRedoAndHistoryStepThroughEdits() {
        open("crop")
        // Two edits, a right turn and then a flip. Undo must revert only the flip, and redo must
        // bring it back.
        rule.onNodeWithText(" Right").performClick()
        rule.onNodeWithText(" Flip").performClick()
        draft { it.flipH }
        rule.onNodeWithContentDescription("Undo").performClick()
        draft { !it.flipH && it.rotation == 90 }
        rule.onNodeWithContentDescription("Redo").performClick()
        draft { it.flipH }
        rule.onNodeWithText("History").performScrollTo().performClick()
        rule.onNodeWithText("Flip").assertExists()
        // step-0 returns to the state before either edit: rotation 0 and no flip.
        rule.onNodeWithTag("step-0").performClick()
        draft { !it.flipH && it.rotation == 0 }
        // Outside straighten, the grid is toggled by its own button.
        rule.onNodeWithContentDescription("Grid").performClick()
        rule.onNodeWithTag("grid").assertExists()
    }

    @Test fun compareShowsTheOriginalWhileHeld() {
        open("adjust")
        // Brightness is set to 1 so the edited preview clearly differs from the original.
        slider(0, 1f)
        draft { it.adjust.brightness == 1f }
        // While the compare node is pressed, the preview is described as "Original" and its
        // top-left pixel must be the unedited red exactly. Releasing it restores "Photo".
        rule.onNodeWithTag("compare").performTouchInput { down(center) }
        rule.onNodeWithContentDescription("Original").assertExists()
        assertEquals(quads[0], preview().at(0.1f, 0.1f))
        rule.onNodeWithTag("compare").performTouchInput { up() }
        rule.onNodeWithContentDescription("Photo").assertExists()
    }

    @Test fun aToolsTipShowsOnlyOnItsFirstVisit() {
        open("curves")
        // The tip shows on the first visit to curves. After leaving for Adjust and returning, it
        // must be gone.
        rule.onNodeWithText("Drag the line up to brighten, down to darken").assertExists()
        rule.onNodeWithText("Adjust").performClick()
        rule.onNodeWithText("Curves").performClick()
        rule.onNodeWithText("Drag the line up to brighten, down to darken").assertDoesNotExist()
    }

    @Test fun exportSavesJpegAndPngAtTheChosenSize() {
        // A 1600x1200 photo opened with no starting tool.
        open(null, 1600, 1200)
        val outs = List(4) { ByteArrayOutputStream() }
        val cr = shadowOf(rule.activity.contentResolver)
        // Registers four in-memory streams for MediaStore image uris with ids 0 to 3, so whichever
        // of these uris an export writes to, its bytes land in a buffer.
        outs.forEachIndexed { i, o -> cr.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i.toLong()), o) }
        rule.onNodeWithText("Save").performClick()
        // A size of 1080 px applied to 1600x1200 keeps the 4:3 ratio: 1200 * 1080 / 1600 = 810,
        // which matches the heights asserted below.
        rule.onNodeWithText("1080 px").performClick()
        // More than one clickable "Save" can exist once the dialog is open, so the last one in the
        // tree is clicked as the dialog's confirm button.
        fun save() = rule.onAllNodes(hasText("Save") and hasClickAction()).fetchSemanticsNodes().size.let { n ->
            rule.onAllNodes(hasText("Save") and hasClickAction())[n - 1].performClick()
        }
        save()
        // Waits for the saved message before switching format, so the two exports do not overlap.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Saved to Pictures › Ralmera", substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("PNG, see-through").performClick()
        save()
        // Decodes only the image headers. Buffers nothing was written to give a null mime type and
        // are dropped.
        fun bounds() = outs.map { it.toByteArray() }.map { b -> BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeByteArray(b, 0, b.size, it) } }
            .filter { it.outMimeType != null }
        rule.waitUntil(10_000) { bounds().size == 2 }
        val sizes = bounds()
        // The JPEG comes before the PNG, and both keep the 1080 size chosen before the first
        // export.
        assertEquals(listOf("image/jpeg", "image/png"), sizes.map { it.outMimeType })
        sizes.forEach { assertEquals(1080, it.outWidth); assertEquals(810, it.outHeight) }
        // Exporting also stamps exportedAt on the draft.
        draft { it.exportedAt > 0 }
    }

    @Test fun leavingFromCropSavesTheDraftAndItsCroppedThumbnail() {
        open("crop")
        rule.onNodeWithText("1:1").performClick()
        // A left turn from rotation 0 must be stored as 270, not -90.
        rule.onNodeWithText(" Left").performClick()
        preview()
        // Replacing the content removes the editor. The draft and thumbnail checks that follow
        // depend on leaving the editor this way.
        rule.activity.setContent { }
        rule.waitForIdle()
        assertEquals(270, draft { it.rotation == 270 && it.crop.ratio == 1f }.rotation)
        rule.waitUntil(5_000) { BitmapFactory.decodeFile(Deps.drafts.thumb("t1").path) != null }
        val thumb = BitmapFactory.decodeFile(Deps.drafts.thumb("t1").path)
        // The thumbnail must reflect the 1:1 crop, square within 1 px; the message shows the
        // actual size if it is not.
        assertTrue("${thumb.width}x${thumb.height}", abs(thumb.width - thumb.height) <= 1)
    }
}
