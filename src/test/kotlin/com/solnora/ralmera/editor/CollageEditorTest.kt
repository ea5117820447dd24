/*
 * Opens CollageEditor on a saved three-cell collage and checks, through taps, sliders, text fields
 * and gestures, that each tool reaches both the stored draft and the drawn canvas. Photos are
 * flat-coloured 40x50 PNGs, so centreOf can locate a cell on a screenshot by its exact colour.
 * Draft checks go through saved, which presses Back, or stored, which waits out the debounced
 * save; both load Deps.drafts by the id that open set. The activity is given as LocalPickers, so
 * Robolectric's shadow can answer the picker's intent and catch the export's output stream.
 */
package com.solnora.ralmera.editor

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import com.solnora.ralmera.Deps
import com.solnora.ralmera.LocalPickers
import com.solnora.ralmera.MainActivity
import com.solnora.ralmera.model.CellPhoto
import com.solnora.ralmera.model.Collage
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.ProjectType
import com.solnora.ralmera.ui.RalmeraTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class CollageEditorTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Each file is written when the test instance is built; the returned URI strings are the
     * values cells carry.
     */
    private val red = photo("red", Color.RED)
    private val green = photo("green", Color.GREEN)
    private val blue = photo("blue", Color.BLUE)
    /**
     * Set by open and read back by stored.
     */
    private lateinit var id: String

    private fun photo(name: String, color: Int): String {
        val f = File(System.getProperty("java.io.tmpdir"), "collage-$name.png")
        val b = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f).toString()
    }

    /** Opens the editor on a new 3-cell collage (4:5) holding [cells]. */
    private fun open(vararg cells: String?) {
        // Null entries become empty cells; the layout is the default for three photos and the
        // ratio 4:5.
        val p = Project(
            id = Deps.drafts.newId(), type = ProjectType.COLLAGE, name = "Test collage", createdAt = 1, updatedAt = 1,
            aspectW = 4, aspectH = 5, layoutId = Collage.defaultFor(3).id, cells = cells.map { it?.let(::CellPhoto) },
        )
        Deps.drafts.save(p)
        id = p.id
        // setContent runs on the UI thread.
        rule.runOnUiThread {
            rule.activity.setContent {
                CompositionLocalProvider(LocalPickers provides rule.activity) { RalmeraTheme { CollageEditor(p, {}) } }
            }
        }
        // Only with photos in it does it wait, up to 5 seconds, until red shows on screen; each
        // caller that passes photos puts red in one cell.
        if (cells.any { it != null }) rule.waitUntil(5000) { centreOf(Color.RED) != null }
    }

    /** Leaves the editor through its back button, which saves, and reads the draft back. */
    private fun saved(): Project {
        rule.onNodeWithContentDescription("Back").performClick()
        return stored()
    }

    /** The draft as its debounced save wrote it. */
    private fun stored(): Project {
        // After idle, the 500 ms sleep lets the debounced save write before the draft is read.
        rule.waitForIdle(); Thread.sleep(500)
        return Deps.drafts.load(id)!!
    }

    /** Clicks the text, scrolling its row first when it lies past the screen edge. */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun screen() = rule.onRoot().captureToImage().asAndroidBitmap()

    /** Centre of the pixels of [color] on screen, or null when none show. */
    private fun centreOf(color: Int, b: Bitmap = screen()): Offset? {
        var n = 0; var sx = 0f; var sy = 0f
        // Samples every third pixel in each direction and counts only exact matches, so blended
        // edge pixels are left out.
        for (y in 0 until b.height step 3) for (x in 0 until b.width step 3) if (b.getPixel(x, y) == color) { n++; sx += x; sy += y }
        return if (n == 0) null else Offset(sx / n, sy / n)
    }

    /** The border panel's first slider is "Border". */
    private fun border() = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0]

    private fun setBorder(v: Float) = border().performSemanticsAction(SemanticsActions.SetProgress) { it(v) }

    @Test
    fun toolBarAndSliderReachTheDraft() {
        open(red, green, blue)
        tap("Border")
        rule.onNodeWithText("Spacing").assertExists()
        setBorder(0.05f)
        // The slider's label reads "50" at 0.05.
        rule.onNodeWithText("50").assertExists()
        // Leaving through Back must save the border value, within 0.0001.
        assertEquals(0.05f, saved().border, 0.0001f)
    }

    @Test
    fun collageOpensAndLayoutFilterChangesTheCanvas() {
        open(red, green, blue)
        val before = screen()
        listOf(Color.RED, Color.GREEN, Color.BLUE).forEach { assertTrue(centreOf(it, before) != null) }
        // The "2" filter leaves the grid showing only layouts for two photos, as many as
        // Collage.forCount(2) returns.
        rule.onNodeWithText("2").performClick()
        val grid = rule.onNode(hasScrollToIndexAction()).onChildren()
        grid.assertCountEquals(Collage.forCount(2).size)
        grid[1].performClick()
        rule.waitForIdle()
        // With a two-cell layout the third photo, blue, no longer shows.
        assertNull(centreOf(Color.BLUE))
        val p = saved()
        assertEquals(Collage.forCount(2)[1].id, p.layoutId)
        // The two remaining cells keep the first two photos in order.
        assertEquals(listOf(red, green), p.cells.map { it?.uri })
    }

    @Test
    fun ratioPresetAndCustomRatioWithItsLimits() {
        open(red, green, blue)
        tap("Ratio")
        tap("16:9")
        tap("Custom")
        // The first text field is cleared and the second set to 9.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("")
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("9")
        rule.onNodeWithText("Apply").performClick()
        val p = saved()
        // An empty first field and 9 in the second end as 1:4 in the draft, neither the 16:9
        // preset nor the 4:5 the collage opened with.
        assertEquals(1 to 4, p.aspectW to p.aspectH)
    }

    @Test
    fun backgroundSwatchColoursTheCanvas() {
        open(red, green, blue)
        tap("Color")
        // Picks the eleventh swatch among the radio buttons, scrolling to it first.
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))[10]
            .performScrollTo().performClick()
        rule.waitForIdle()
        // The border left of the red photo takes the colour.
        val r = centreOf(Color.RED)!!
        val b = screen()
        // Walks left from the red centre to the first pixel that is not red; the pixel one further
        // left must be the swatch colour.
        val left = (r.x.toInt() downTo 0).first { b.getPixel(it, r.y.toInt()) != Color.RED }
        assertEquals(0xFF3B2F33.toInt(), b.getPixel(left - 1, r.y.toInt()))
        assertEquals(0xFF3B2F33.toInt(), saved().background)
    }

    @Test
    fun photosFillSwapPanZoomResetAndRemove() {
        open(red, green, null)
        val r = centreOf(Color.RED)!!
        val g = centreOf(Color.GREEN)!!
        // "3-cols": the empty third column lies one column right of the green photo.
        rule.onRoot().performTouchInput { click(g + (g - r)) }
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        // Answers the picker it started with the blue photo's URI, as a gallery would.
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(blue)))
        rule.waitUntil(5000) { centreOf(Color.BLUE) != null }
        rule.onRoot().performTouchInput {
            // Holding 100 ms past the long-press timeout, then dragging red onto green, swaps the
            // two cells.
            down(r); advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100); moveTo(g); up()
        }
        // Red and green traded places while blue stayed in the third cell.
        assertEquals(listOf(green, red, blue), stored().cells.map { it?.uri })
        // The selection followed the red photo to the middle cell: pinch it bigger and drag it left.
        rule.onNodeWithText("Drag to move", substring = true).assertExists()
        // Two fingers start 5 px either side of the middle cell's centre and spread to 30 px, so
        // the zoom goes above 1.
        rule.onRoot().performTouchInput { pinch(g - Offset(5f, 0f), g - Offset(30f, 0f), g + Offset(5f, 0f), g + Offset(30f, 0f)) }
        // Two 20 px moves to the left give a negative horizontal pan.
        rule.onRoot().performTouchInput { down(g); moveBy(Offset(-20f, 0f)); moveBy(Offset(-20f, 0f)); up() }
        val moved = stored().cells[1]!!
        assertTrue(moved.zoom > 1f && moved.panX < 0f)
        tap("Photos")
        // The middle cell, index 1, is shown as "Cell 2".
        rule.onNodeWithText("Cell 2 selected").assertExists()
        rule.onNodeWithText("Reset").performClick()
        // Reset leaves just the photo, equal to a fresh CellPhoto(red) with no zoom or pan of its
        // own.
        assertEquals(CellPhoto(red), stored().cells[1])
        rule.onNodeWithText("Remove").performClick()
        rule.waitForIdle()
        assertNull(centreOf(Color.RED))
        // Remove empties the middle cell while the others keep their places.
        assertEquals(listOf(green, null, blue), saved().cells.map { it?.uri })
    }

    @Test
    fun undoAndRedoStepThroughEdits() {
        open(red, green, blue)
        tap("Border")
        setBorder(0.05f)
        // The pause between the two values keeps them apart: the undos below go 0.08 → 0.05 →
        // 0.02, where 0.02 is the border the collage opened with.
        Thread.sleep(750)
        setBorder(0.08f)
        rule.onNodeWithContentDescription("Undo").performClick()
        borderIs(0.05f)
        rule.onNodeWithContentDescription("Undo").performClick()
        borderIs(0.02f)
        rule.onNodeWithContentDescription("Redo").performClick()
        borderIs(0.05f)
    }

    private fun borderIs(v: Float) =
        border().assert(SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo(v, 0f..0.1f)))

    @Test
    fun textOverlayIsAddedToTheCollage() {
        open(red, green, blue)
        tap("Text")
        rule.onNodeWithTag("overlayText").performTextInput("Hello")
        // Matching text and click action together picks the Add button and not other nodes that
        // read "Add".
        rule.onNode(hasText("Add") and hasClickAction()).performClick()
        val o = saved().overlays.single()
        assertEquals(OverlayKind.TEXT to "Hello", o.kind to o.text)
    }

    @Test
    fun exportWritesAJpegOfTheRatioAndChosenSize() {
        open(red, green, blue)
        val cr = shadowOf(rule.activity.contentResolver)
        // The test's first insert gets id 1.
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
        // Bytes the export writes to that URI are captured here.
        val out = ByteArrayOutputStream().also { cr.registerOutputStream(uri, it) }
        rule.onNodeWithText("Export").performClick()
        rule.onNodeWithText("1080 px").performClick()
        rule.onNode(hasText("Save") and hasClickAction()).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Saved to Pictures", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val bytes = out.toByteArray()
        // A JPEG file starts with the bytes 0xFF 0xD8.
        assertEquals(0xFF to 0xD8, (bytes[0].toInt() and 0xFF) to (bytes[1].toInt() and 0xFF))
        val b = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // 1080 px is the long side: at 4:5 the width is 1080 * 4 / 5 = 864.
        assertEquals(864 to 1080, b.width to b.height)
        // The draft records the URI the export was written to.
        assertEquals(uri.toString(), stored().exportUri)
    }
}
