/*
 * Drives the photo editor inside MainActivity with Compose test input on small PNG photos painted
 * pixel by pixel, then checks the saved draft "t9" and pixels captured from the preview. open
 * writes the photo, saves a project pointing at it and shows PhotoEditor in the given mode. draft
 * polls the stored project until a condition holds, and Area.at decodes the photo again to sample
 * an area's mask. Tests that need model files run a python3 script to write them into
 * AiModels.dirOverride, which the @After step resets to null.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.click
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.percentOffset
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import com.solnora.ralmera.Deps
import com.solnora.ralmera.MainActivity
import com.solnora.ralmera.ai.AiGuard
import com.solnora.ralmera.ai.AiModels
import com.solnora.ralmera.model.Area
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.ProjectType
import com.solnora.ralmera.render.AreaRender
import com.solnora.ralmera.render.PhotoRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** Select areas, eraser, clone and the AI tools of the photo editor, on photos drawn here. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
class AreaToolsTest {
    /**
     * The rule starts MainActivity; open then replaces its content with the editor.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Also used to tell a cut-out sky from the original one in the background test.
     */
    private val sky = Color.rgb(80, 150, 230)
    private val red = Color.rgb(200, 40, 40)
    /**
     * Set by open and read again by Area.at, which decodes the same file.
     */
    private lateinit var photo: File

    /** Sky over green ground with a red square standing on it. */
    private fun scene(x: Int, y: Int, w: Int, h: Int) = when {
        // With the default 120x80 photo the red square spans x 42..77 and y 40..67, so the probe
        // point (0.5, 0.68) gives x 60, y 54, inside it.
        x in w * 35 / 100 until w * 65 / 100 && y in h / 2 until h * 85 / 100 -> red
        // Rows above y 32 (80 * 2 / 5) are sky, so probes at fy 0.1 (y 8) read sky and at (0.1,
        // 0.9) read green ground.
        y < h * 2 / 5 -> sky
        else -> Color.rgb(60, 140, 60)
    }

    /**
     * paint gets each pixel from its row-major index: x is it % w and y is it / w. PNG at quality
     * 100 keeps the colours exact.
     */
    private fun open(mode: String, w: Int = 120, h: Int = 80, paint: (Int, Int) -> Int = { x, y -> scene(x, y, w, h) }) {
        val ctx = rule.activity
        photo = File(ctx.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(IntArray(w * h) { paint(it % w, it / w) }, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Deps must be set up before drafts can save the project.
        Deps.init(ctx)
        val p = Project("t9", ProjectType.PHOTO, "Area tools", 1, 1, photoUri = Uri.fromFile(photo).toString())
        Deps.drafts.save(p)
        rule.activity.setContent { PhotoEditor(p, mode) {} }
        // Tests start only once the "preview" node exists, up to 10 seconds.
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("preview").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Clears the model directory set by the AI tests so later tests use the default one.
     */
    @After fun models() { AiModels.dirOverride = null }

    /**
     * Polls the stored draft for up to 20 seconds; a draft not yet loadable counts as not ready.
     */
    private fun draft(check: (Project) -> Boolean): Project { rule.waitUntil(20_000) { Deps.drafts.load("t9")?.let(check) == true }; return Deps.drafts.load("t9")!! }
    /**
     * Waits for idle so the capture shows the latest state.
     */
    private fun preview(): Bitmap { rule.waitForIdle(); return rule.onNodeWithTag("preview").captureToImage().asAndroidBitmap() }
    /**
     * Fractions map to pixels of this bitmap: fx 0.5 on a 400-pixel-wide capture reads x 200.
     */
    private fun Bitmap.at(fx: Float, fy: Float) = getPixel((fx * width).toInt(), (fy * height).toInt())
    /**
     * Compares red, green and blue (shifts 16, 8 and 0), each within 23; alpha is ignored.
     */
    private fun near(a: Int, b: Int) = listOf(16, 8, 0).all { abs((a shr it and 255) - (b shr it and 255)) < 24 }

    /** The area's mask at a point of the photo, 0..1. */
    private fun Area.at(p: Project, fx: Float, fy: Float): Float {
        // The mask is built on the photo itself, so it is sampled in photo pixels, not preview
        // pixels.
        val m = AreaRender.mask(p, this, BitmapFactory.decodeFile(photo.path))
        // Row-major lookup: row (fy * h) times the width plus column (fx * w).
        return m.v[(fy * m.h).toInt() * m.w + (fx * m.w).toInt()]
    }

    /**
     * Waits until the nth area exists with at least one part, then taps "newArea" so the caller's
     * next selection lands in a fresh area, as the counts 1, 2 and 3 in the callers expect.
     */
    private fun newArea(n: Int, click: () -> Unit): Area {
        click()
        val a = draft { it.areas.size == n && it.areas.last().parts.isNotEmpty() }.areas.last()
        rule.onNodeWithTag("newArea").performClick()
        return a
    }

    @Test fun subjectSkyAndTappedObjectEachBecomeAnAreaOverThem() {
        AiModels.dirOverride = File(rule.activity.cacheDir, "models")
        // The script gets the output directory and the file names to write; "stubs.dir" defaults
        // to ../stubs and inheritIO shows its output in the test log.
        val gen = ProcessBuilder("python3", File(System.getProperty("stubs.dir", "../stubs"), "models.py").path,
            AiModels.dirOverride!!.path, "mobile_sam_encoder.onnx", "mobile_sam_decoder.onnx").inheritIO().start()
        // The script must exit with 0 before the editor opens.
        assertEquals(0, gen.waitFor())
        open("select")
        val subject = newArea(1) { rule.onNodeWithTag("sel-subject").performClick() }
        val skyArea = newArea(2) { rule.onNodeWithTag("sel-sky").performClick() }
        val obj = newArea(3) {
            rule.onNodeWithTag("sel-tap").performClick()
            // The tap uses the same fractions as the mask checks below, which land on the red
            // square.
            rule.onNodeWithTag("selectLayer").performTouchInput { click(percentOffset(0.5f, 0.68f)) }
        }
        val p = draft { true }
        // Each area's first part records which tool made it.
        assertEquals(listOf("subject", "sky", "tap"), p.areas.map { it.parts[0].kind })
        for (a in listOf(subject, obj)) {
            // Subject and tapped object both cover the red square but neither the sky at (0.5,
            // 0.1) nor the ground at (0.1, 0.9).
            assertTrue(a.at(p, 0.5f, 0.68f) > 0.5f)
            assertTrue(a.at(p, 0.5f, 0.1f) < 0.5f && a.at(p, 0.1f, 0.9f) < 0.5f)
        }
        // The sky area is the reverse: on at the top, off on the square and on the ground.
        assertTrue(skyArea.at(p, 0.5f, 0.1f) > 0.5f)
        assertTrue(skyArea.at(p, 0.5f, 0.68f) < 0.5f && skyArea.at(p, 0.1f, 0.9f) < 0.5f)
    }

    @Test fun brightenTheSubjectAreaChangesOnlyItsPixels() {
        open("select")
        rule.onNodeWithTag("sel-subject").performClick()
        draft { it.areas.size == 1 }
        rule.onNodeWithTag("editArea").performClick()
        val before = preview()
        // The first node with a SetProgress action is taken as the brightness slider; the draft
        // check below confirms the 0.8 reached it.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.8f) }
        draft { it.areas[0].edits.adjust.brightness == 0.8f }
        // Waits until the red square's pixel changes, then sky and ground pixels must match
        // exactly.
        rule.waitUntil(10_000) { preview().at(0.5f, 0.68f) != before.at(0.5f, 0.68f) }
        val after = preview()
        assertEquals(before.at(0.5f, 0.1f), after.at(0.5f, 0.1f))
        assertEquals(before.at(0.1f, 0.9f), after.at(0.1f, 0.9f))
    }

    @Test fun brushAndGradientAreasFollowTheStrokesAndInvertFlipsThem() {
        open("select")
        val brushed = newArea(1) {
            rule.onNodeWithTag("sel-brush").performScrollTo().performClick()
            // The stroke runs across the sky row at 0.2, from 0.1 to 0.9 of the width.
            rule.onNodeWithTag("selectLayer").performTouchInput { swipe(percentOffset(0.1f, 0.2f), percentOffset(0.9f, 0.2f)) }
        }
        rule.onNodeWithTag("sel-gradient").performScrollTo().performClick()
        // A top-to-bottom gradient: its mask is expected above 0.8 near the top and below 0.2 near
        // the bottom.
        rule.onNodeWithTag("selectLayer").performTouchInput { swipe(percentOffset(0.5f, 0.05f), percentOffset(0.5f, 0.95f)) }
        var p = draft { it.areas.size == 2 }
        // Far from the stroke, at row 0.7, the brushed mask stays below 0.1.
        assertTrue(brushed.at(p, 0.5f, 0.2f) > 0.5f && brushed.at(p, 0.5f, 0.7f) < 0.1f)
        assertTrue(p.areas[1].at(p, 0.5f, 0.1f) > 0.8f && p.areas[1].at(p, 0.5f, 0.9f) < 0.2f)
        rule.onNodeWithTag("invert").performScrollTo().performClick()
        // Waits for the flag on the second area, the gradient, which the invert tap acted on.
        p = draft { it.areas[1].invert }
        assertTrue(p.areas[1].at(p, 0.5f, 0.1f) < 0.2f && p.areas[1].at(p, 0.5f, 0.9f) > 0.8f)
    }

    @Test fun erasingABrushedBlobFillsItFromItsSurroundings() {
        val grey = Color.rgb(128, 128, 128)
        // The black blob is every pixel within 4 of (60, 40), the photo's centre, so the
        // 0.45..0.55 stroke covers it.
        open("erase") { x, y -> if ((x - 60) * (x - 60) + (y - 40) * (y - 40) < 16) Color.BLACK else grey }
        rule.onNodeWithText("Brush").performClick()
        rule.onNodeWithTag("brushLayer").performTouchInput { swipe(percentOffset(0.45f, 0.5f), percentOffset(0.55f, 0.5f)) }
        rule.onNodeWithText("Erase").performClick()
        // "Keep editing" shows once the erase has finished; up to 20 seconds.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Keep editing").fetchSemanticsNodes().isNotEmpty() }
        // The erase is kept as exactly one AI step of kind "erase".
        assertEquals(listOf("erase"), draft { it.aiSteps.isNotEmpty() }.aiSteps.map { it.kind })
        // The centre must come out within 24 per channel of the surrounding grey.
        rule.waitUntil(10_000) { near(preview().at(0.5f, 0.5f), grey) }
    }

    @Test fun aCircledBlobIsFilledByTheFillModelWhenPresent() {
        AiModels.dirOverride = File(rule.activity.cacheDir, "models")
        val gen = ProcessBuilder("python3", File(System.getProperty("stubs.dir", "../stubs"), "models.py").path,
            AiModels.dirOverride!!.path, "lama_fill.onnx").inheritIO().start()
        assertEquals(0, gen.waitFor())
        // Two greys side by side: the stand-in fills with the mean of what is around, a patch fill copies one side.
        open("erase") { x, y -> if ((x - 60) * (x - 60) + (y - 40) * (y - 40) < 16) Color.BLACK else if (x < 60) Color.rgb(100, 100, 100) else Color.rgb(160, 160, 160) }
        rule.onNodeWithTag("preview").performTouchInput {
            down(percentOffset(0.65f, 0.5f))
            // The loop goes a full turn in 24 steps of π/12, ending back at the start point (0.65,
            // 0.5); the loop spans 0.35..0.65 across and 0.28..0.72 down.
            for (i in 1..24) moveTo(percentOffset(0.5f + 0.15f * cos(i * PI / 12).toFloat(), 0.5f + 0.22f * sin(i * PI / 12).toFloat()))
            up()
        }
        // This message confirms the loop became a selection before Erase is tapped.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Selected the area you drew. Tap Erase, or circle more.").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Erase").performClick()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Keep editing").fetchSemanticsNodes().isNotEmpty() }
        // 130 is the mean of 100 and 160; the point at 0.45 lies inside the loop on the 100 side,
        // so leaving it at 100 or copying that side (30 off, over near's limit) fails.
        rule.waitUntil(10_000) { near(preview().at(0.45f, 0.5f), Color.rgb(130, 130, 130)) }
    }

    @Test fun aCloneStrokeCopiesTheSourceOntoTheTarget() {
        val blue = Color.rgb(40, 60, 200)
        // Left half red, right half blue.
        open("clone") { x, _ -> if (x < 60) red else blue }
        rule.onNodeWithTag("pickSource").performClick()
        // The first tap on the clone layer, after "pickSource", sets the source on the red half.
        rule.onNodeWithTag("cloneLayer").performTouchInput { click(percentOffset(0.25f, 0.5f)) }
        // The stroke paints the target from 0.7 to 0.8 across, on the blue half.
        rule.onNodeWithTag("cloneLayer").performTouchInput { swipe(percentOffset(0.7f, 0.5f), percentOffset(0.8f, 0.5f)) }
        assertEquals(listOf("clone"), draft { it.aiSteps.isNotEmpty() }.aiSteps.map { it.kind })
        // The target on the stroke turns red; the blue at row 0.15, off the stroke, must stay.
        rule.waitUntil(10_000) { near(preview().at(0.75f, 0.5f), red) }
        assertTrue(near(preview().at(0.75f, 0.15f), blue))
    }

    @Test fun enhanceAndRemoveBackgroundAddStepsThatUndoTakesAway() {
        open("ai")
        val before = preview()
        rule.onNodeWithText("Enhance").performClick()
        draft { it.aiSteps.map { s -> s.kind } == listOf("enhance") }
        rule.waitUntil(10_000) { preview().at(0.5f, 0.1f) != before.at(0.5f, 0.1f) }
        rule.onNodeWithText("Remove background").performClick()
        val p = draft { it.aiSteps.map { s -> s.kind } == listOf("enhance", "background") }
        // Renders the image file saved for the second step, read from the draft's directory, to
        // check its transparency.
        val cut = PhotoRenderer.render(BitmapFactory.decodeFile(File(Deps.drafts.dir(p.id), p.aiSteps[1].file).path), p, false)
        // The sky is cut out with alpha 0 while the red square stays fully opaque.
        assertEquals(0, Color.alpha(cut.at(0.5f, 0.1f)))
        assertEquals(255, Color.alpha(cut.at(0.5f, 0.68f)))
        // The preview's sky must both differ from before and no longer be near the sky colour.
        rule.waitUntil(10_000) { preview().at(0.5f, 0.1f).let { it != before.at(0.5f, 0.1f) && !near(it, sky) } }
        // Two undos take away both AI steps, newest first.
        repeat(2) { rule.onNodeWithContentDescription("Undo").performClick() }
        draft { it.aiSteps.isEmpty() }
        // After undo the sky pixel must equal the original exactly, and stay opaque.
        rule.waitUntil(10_000) { preview().at(0.5f, 0.1f) == before.at(0.5f, 0.1f) }
        assertNotEquals(0, Color.alpha(preview().at(0.5f, 0.1f)))
    }

    @Test fun afterTwoAiCrashesTheAiStandsDownUntilTurnedBackOn() {
        open("ai")
        // Two crashes recorded in the "ai_guard" preferences before any AI action is tapped.
        rule.activity.getSharedPreferences("ai_guard", 0).edit().putInt("crashes", 2).commit()
        rule.onNodeWithText("Remove background").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Couldn't remove the background on this photo.").fetchSemanticsNodes().isNotEmpty() }
        // The failed removal leaves no AI step in the draft.
        assertTrue(draft { true }.aiSteps.isEmpty())
        rule.onNodeWithText("Remove").performScrollTo().performClick()
        rule.onNodeWithText("Turn AI back on").performClick()
        rule.onAllNodesWithText("AI is paused").assertCountEquals(0)
        // Turning AI back on resets the recorded crash count to 0.
        assertEquals(0, AiGuard.crashes(rule.activity))
    }
}
