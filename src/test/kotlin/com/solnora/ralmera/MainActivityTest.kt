/*
 * Robolectric UI tests for the home screen, the what's new dialog, the three ways to start a draft
 * and the drafts list. Each test launches MainActivity, clicks through the UI and answers the
 * system picker with answerPicker. It then checks the screen and the drafts that Deps.drafts has
 * stored. The waiting helpers poll for up to 5 s, because draft creation and screen changes finish
 * after the click returns.
 */
package com.solnora.ralmera

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.assertIsSelected
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Writes a solid 40×30 PNG of the given color to the cache directory and returns its file Uri,
     * so the app can read it as a picked photo.
     */
    private fun image(name: String, color: Int): Uri {
        val f = File(app.cacheDir, "$name.png")
        val b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /** Answers the pending picker as the system would: [uris] picked, or cancelled when empty. */
    private fun answerPicker(s: ActivityScenario<MainActivity>, uris: List<Uri>) = s.onActivity { a ->
        val req = shadowOf(a).nextStartedActivityForResult
        // No data and RESULT_CANCELED stand for a cancelled pick. Otherwise the first Uri is set
        // both as data and as the first clip item, and the rest are added as further clip items.
        val data = if (uris.isEmpty()) null else Intent().apply {
            data = uris[0]
            clipData = ClipData.newRawUri(null, uris[0]).also { c -> uris.drop(1).forEach { c.addItem(ClipData.Item(it)) } }
        }
        shadowOf(a).receiveResult(req.intent, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
    }

    private fun waitForText(t: String) = rule.waitUntil(5000) { rule.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }
    private fun back() {
        rule.waitUntil(5000) { rule.onAllNodesWithContentDescription("Back").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Back").performClick()
    }

    /**
     * Polls the stored drafts instead of the screen, so a test can continue as soon as the draft
     * is saved.
     */
    private fun waitForDrafts(n: Int) = rule.waitUntil(5000) { Deps.drafts.list().size == n }

    @Test fun homeShowsItsThreeActions() {
        launch()
        rule.onNodeWithText("New video").assertExists()
        rule.onNodeWithText("Edit photo").assertExists()
        rule.onNodeWithText("Collage").assertExists()
    }

    /**
     * A fresh install records seenWhatsNew as 9 without showing the dialog. Setting it back to 8
     * and moving lastUpdateTime 60 s past firstInstallTime makes the app see an update. The dialog
     * then shows once, and after "Got it" it stays hidden on the next launch.
     */
    @Test fun whatsNewShowsOnceAfterAnUpdateOnly() {
        launch().close()
        rule.onAllNodesWithText("Got it").assertCountEquals(0)      // fresh install
        assertEquals(9, app.getSharedPreferences("app", 0).getInt("seenWhatsNew", 0))
        app.getSharedPreferences("app", 0).edit().putInt("seenWhatsNew", 8).commit()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply { lastUpdateTime = firstInstallTime + 60_000 }
        launch()
        rule.onNodeWithText("New in Ralmera 0.3.0").assertExists()
        rule.onNodeWithText("Got it").performClick()
        rule.onAllNodesWithText("Got it").assertCountEquals(0)
        launch()
        rule.onAllNodesWithText("New in Ralmera 0.3.0").assertCountEquals(0)
    }

    @Test fun editPhotoCreatesAPhotoDraftAndACancelledPickNothing() {
        val s = launch()
        rule.onNodeWithText("Edit photo").performClick()
        // A cancelled pick must create no draft.
        answerPicker(s, emptyList())
        rule.waitForIdle()
        assertEquals(0, Deps.drafts.list().size)
        rule.onNodeWithText("Edit photo").performClick()
        val uri = image("one", Color.RED)
        answerPicker(s, listOf(uri))
        waitForDrafts(1)
        val p = Deps.drafts.list().single()
        assertEquals(com.solnora.ralmera.model.ProjectType.PHOTO, p.type)
        assertEquals(uri.toString(), p.photoUri)
        waitForText("Straighten")        // the photo editor opened
    }

    @Test fun collageOfOneOrThreePhotos() {
        val s = launch()
        rule.onNodeWithText("Collage").performClick()
        answerPicker(s, listOf(image("a", Color.RED)))
        waitForDrafts(1)
        val one = Deps.drafts.list().single()
        // One picked photo still gives a two-cell collage, with the second cell left empty.
        assertEquals(2, one.cells.size)                  // at least two cells, the second empty
        assertEquals(null, one.cells[1])
        back()
        rule.onNodeWithText("Home").performClick()
        rule.onNodeWithText("Collage").performClick()
        // Three photos give a three-cell layout at a 4:5 aspect ratio.
        answerPicker(s, listOf(image("b", Color.RED), image("c", Color.GREEN), image("d", Color.BLUE)))
        waitForDrafts(2)
        // The new draft is found by excluding the first one's id, because the order of list() is
        // not relied on.
        val three = Deps.drafts.list().first { it.id != one.id }
        assertEquals(3, three.cells.count { it != null })
        assertEquals(3, com.solnora.ralmera.model.Collage.layout(three.layoutId)!!.count)
        assertEquals(4 to 5, three.aspectW to three.aspectH)
        waitForText("Border")            // the collage editor opened
    }

    @Test fun newVideoKeepsTheClipsItCanRead() {
        // Both files hold the same 8 bytes, but only good gets duration and size metadata. So the
        // single kept clip shows that the unreadable one was dropped.
        val good = Uri.fromFile(File(app.cacheDir, "good.mp4").apply { writeBytes(ByteArray(8)) })
        val bad = Uri.fromFile(File(app.cacheDir, "bad.mp4").apply { writeBytes(ByteArray(8)) })
        val src = DataSource.toDataSource(app, good)
        ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280")
        ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720")
        val s = launch()
        rule.onNodeWithText("New video").performClick()
        answerPicker(s, listOf(good, bad))
        waitForDrafts(1)
        val clip = Deps.drafts.list().single().clips.single()
        assertEquals(4000L to 1280, clip.sourceDurationMs to clip.width)
        waitForText("Trim")              // the video editor opened
    }

    @Test fun draftsListShowsDuplicatesAndDeletes() {
        val s = launch()
        rule.onNodeWithText("Edit photo").performClick()
        answerPicker(s, listOf(image("p", Color.BLUE)))
        waitForDrafts(1)
        val name = Deps.drafts.list().single().name
        back()     // back from the editor lands on the drafts
        rule.onNodeWithText("Drafts").assertIsSelected()
        rule.onNodeWithText(name).assertExists()
        rule.onNodeWithText("just now").assertExists()
        // The thumbnail is found by its content description, which is the draft's name.
        rule.waitUntil(5000) { rule.onAllNodesWithContentDescription(name).fetchSemanticsNodes().isNotEmpty() }  // thumbnail
        rule.onNodeWithContentDescriptionMore().performClick()
        rule.onNodeWithText("Duplicate").performClick()
        rule.waitUntil(5000) { rule.onAllNodesWithText("$name copy").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(2, Deps.drafts.list().size)
        // After duplicating there are two More buttons; deleting through the first must leave one
        // draft and one button.
        rule.onAllNodesWithContentDescription("More")[0].performClick()
        rule.onNodeWithText("Delete draft").performClick()
        rule.waitUntil(5000) { Deps.drafts.list().size == 1 }
        assertTrue(rule.onAllNodesWithContentDescription("More").fetchSemanticsNodes().size == 1)
    }

    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onNodeWithContentDescriptionMore() =
        onAllNodesWithContentDescription("More")[0]
}
