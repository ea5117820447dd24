/*
 * Robolectric UI tests for the video editor: clip order, trim, split, join, speed, music, timed
 * text and export. start() opens a new video with two clips of known length, 4 s and 6 s. Each
 * test then acts through the UI and waits with saved() until the stored draft reflects the change.
 * Clip metadata comes from ShadowMediaMetadataRetriever, and music from a stub MediaStore
 * provider. The export test drives ExportService directly with Robolectric.
 */
package com.solnora.ralmera

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.provider.MediaStore
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.solnora.ralmera.editor.VideoEditor
import com.solnora.ralmera.export.ExportService
import com.solnora.ralmera.export.ExportState
import com.solnora.ralmera.model.Resolution
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.ui.RalmeraTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * A fixed 400×900 dp screen gives the tests the same layout and scrolling on every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class VideoEditorTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** A file the metadata retriever reports as a 1280×720 video of [ms]. */
    private fun clip(name: String, ms: Long): Uri {
        // The file holds only 8 bytes; the duration and the 1280×720 size come from the metadata
        // registered for it.
        val uri = Uri.fromFile(File(app.cacheDir, "$name.mp4").apply { writeBytes(ByteArray(8)) })
        val src = DataSource.toDataSource(app, uri)
        ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_DURATION, "$ms")
        ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280")
        ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720")
        return uri
    }

    /** Answers the pending picker as the system would. */
    private fun answer(s: ActivityScenario<MainActivity>, uris: List<Uri>) = s.onActivity { a ->
        val req = shadowOf(a).nextStartedActivityForResult
        // Unlike MainActivityTest's picker helper this one always answers OK, so uris must not be
        // empty.
        val data = Intent().apply {
            data = uris[0]
            clipData = ClipData.newRawUri(null, uris[0]).also { c -> uris.drop(1).forEach { c.addItem(ClipData.Item(it)) } }
        }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data)
    }

    /** From the app's start: New video with two picked clips (4 s and 6 s), then its editor. */
    private fun start(): Pair<ActivityScenario<MainActivity>, Project> {
        val s = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("New video").performClick()
        answer(s, listOf(clip("a", 4000), clip("b", 6000)))
        rule.waitUntil(5000) { Deps.drafts.list().size == 1 }
        val p = Deps.drafts.list().single()
        // The app opens "edit:<id>"; until AppRoot routes it to EditorRoute, the editor is shown here.
        if (!has("Export")) s.onActivity { a -> a.setContent { CompositionLocalProvider(LocalPickers provides a) { RalmeraTheme { VideoEditor(p) {} } } } }
        return s to p
    }

    /**
     * Loads the draft again from storage each time, so checks see what was saved, not what the
     * screen shows.
     */
    private fun project() = Deps.drafts.load(Deps.drafts.list().single().id)!!
    private fun saved(check: (Project) -> Boolean) = rule.waitUntil(5000) { check(project()) }
    private fun has(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun tool(label: String) = rule.onNodeWithText(label).performScrollTo().performClick()
    /**
     * The playhead's SetProgress value is a timeline position in milliseconds.
     */
    private fun playhead(ms: Float) = rule.onNodeWithTag("playhead").performSemanticsAction(SemanticsActions.SetProgress) { it(ms) }

    @Test fun clipsMoveDuplicateRemoveAndAddMore() {
        val (s, _) = start()
        rule.onNodeWithText("1 · 0:04").assertExists()
        rule.onNodeWithText("2 · 0:06").assertExists()
        // 4 s + 6 s gives a 10 s total.
        rule.onNodeWithText("0:00 / 0:10").assertExists()
        rule.onNodeWithText("Move right").performClick()
        // Moving the first clip right swaps the order to 6 s, 4 s.
        saved { it.clips.map { c -> c.sourceDurationMs } == listOf(6000L, 4000L) }
        rule.onNodeWithText("Duplicate").performClick()
        saved { it.clips.size == 3 }
        // A total of 14 s shows that the duplicate is the 4 s clip.
        rule.onNodeWithText("0:00 / 0:14").assertExists()
        rule.onNodeWithText("Remove").performClick()
        saved { it.clips.size == 2 }
        rule.onNodeWithText("Pick from your gallery").performClick()
        answer(s, listOf(clip("c", 3000)))
        saved { it.clips.size == 3 && it.clips.last().sourceDurationMs == 3000L }
        // After removing one copy, 6 s + 4 s plus the new 3 s clip gives 13 s.
        rule.onNodeWithText("0:00 / 0:13").assertExists()
    }

    @Test fun trimSplitJoinAndSpeedFollowTheTimeline() {
        start()
        tool("Trim")
        // Trimming clip 1 to 3.9–4 s is held at the minimum clip length: 3.7–4 s.
        rule.onNodeWithTag("trim").onChildren()[0].performSemanticsAction(SemanticsActions.SetProgress) { it(3900f) }
        // 3.9 s is held back to 3.7 s, leaving a 300 ms clip. With the 6 s clip that makes 6.3 s,
        // which shows as 0:06.
        saved { it.clips[0].trimStartMs == 3700L && it.clips[0].trimEndMs == 4000L }
        rule.onNodeWithText("0:00 / 0:06").assertExists()
        tool("Split")
        playhead(2000f)
        rule.onNodeWithText("Split at 0:02").performClick()
        // Clip 1 fills only the first 300 ms, so the playhead at 2000 ms lands 1700 ms into clip
        // 2, which splits there.
        saved { it.clips.map { c -> c.trimStartMs to c.trimEndMs } == listOf(3700L to 4000L, 0L to 1700L, 1700L to 6000L) }
        rule.onNodeWithText("Join with next clip").performClick()
        saved { it.clips.size == 2 && it.clips[1].trimEndMs == 6000L }
        tool("Speed")
        rule.onNodeWithText("2×").performClick()
        saved { it.clips[1].speed == 2f }
        // At 2× the 6 s clip plays in 3 s; 300 ms plus 3 s shows as 0:03, with the playhead still
        // at 0:02.
        rule.onNodeWithText("2 · 0:03 · 2×").assertExists()
        rule.onNodeWithText("0:02 / 0:03").assertExists()
    }

    /** The device's songs, as MediaStore answers the audio query. */
    class Songs : ContentProvider() {
        /**
         * Each row's five values fill the columns of whatever projection the app asks for, in that
         * order. A projection of another length makes addRow throw.
         */
        override fun query(uri: Uri, p: Array<String>?, sel: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(p).apply { addRow(arrayOf(7L, "Amor Azul", "Ana", "Mar", 200_000L)); addRow(arrayOf(8L, "Rain", "Bo", "Sky", 90_000L)) }
        override fun onCreate() = true
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, v: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test fun musicFromASongOrAFileWithItsVolume() {
        // Registering under MediaStore's authority sends the app's audio queries to Songs.
        Robolectric.setupContentProvider(Songs::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(MainActivity.AUDIO_PERMISSION)
        val (s, _) = start()
        tool("Music")
        rule.onNodeWithText("Search music").performClick()
        rule.waitUntil(5000) { has("Rain") }
        // The lowercase query must still match "Amor Azul" and drop "Rain".
        rule.onNode(hasSetTextAction()).performTextInput("amor azul")
        rule.waitUntil(5000) { !has("Rain") }
        rule.onNodeWithText("Amor Azul").performClick()
        saved { it.music?.title == "Amor Azul" && it.music?.durationMs == 200_000L }
        // The second node with SetProgress is the volume slider; 0.5 is saved as the volume and
        // shown as 50%.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[1].performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        saved { it.music?.volume == 0.5f }
        rule.onNodeWithText("50%").assertExists()
        val song = Uri.fromFile(File(app.cacheDir, "song.mp3").apply { writeBytes(ByteArray(8)) })
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, song), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        rule.onNodeWithText("Pick a music file").performClick()
        answer(s, listOf(song))
        // A picked file gets its title from the file name without the extension, and its duration
        // from the metadata.
        saved { it.music?.uri == song.toString() && it.music?.title == "song" && it.music?.durationMs == 5000L }
    }

    /** Bright pixels of the preview, where the white text is drawn. */
    private fun lit(): Int {
        val b = rule.onNodeWithTag("overlayFrame").captureToImage().asAndroidBitmap()
        var n = 0
        // Samples every second pixel in both directions and counts those with red above 200. So
        // the result shows only whether white text is drawn, not its area.
        for (y in 0 until b.height step 2) for (x in 0 until b.width step 2) if (android.graphics.Color.red(b.getPixel(x, y)) > 200) n++
        return n
    }

    /**
     * Native graphics make captureToImage return real drawn pixels for lit().
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun timedTextShowsOnlyInItsSpan() {
        start()
        tool("Text")
        rule.onNodeWithTag("overlayText").performTextInput("HELLO")
        rule.onNodeWithText("Add").performClick()
        // A text to the end still opens on a tap after a slower clip lengthens the video.
        tool("Speed")
        rule.onNodeWithTag("overlayFrame").performTouchInput { click(topLeft) }
        // At 0.5× the 4 s clip lasts 8 s, so the video grows to 14 s. A text that runs to the end
        // must still open on a tap at 12 s.
        rule.onNodeWithText("0.5×").performClick()
        saved { it.clips[0].speed == 0.5f }
        playhead(12000f)
        rule.onNodeWithTag("overlayFrame").performTouchInput { click(center) }
        rule.waitUntil(5000) { has("End here") }
        playhead(3000f)
        rule.onNodeWithText("End here").performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        // "End here" takes the playhead position at 3 s as the text's end.
        saved { it.overlays.singleOrNull()?.endMs == 3000L }
        tool("Clips")
        playhead(1000f)
        rule.waitForIdle()
        // At 1 s the text is inside its span and drawn; at 5 s it is past the end and nothing is
        // lit.
        assert(lit() > 0)
        playhead(5000f)
        rule.waitForIdle()
        assertEquals(0, lit())
    }

    @Test fun exportRunsTheServiceWhichReportsTheHostsFailureAndCancels() {
        shadowOf(app).grantPermissions(MainActivity.NOTIF_PERMISSION)
        val (_, p) = start()
        rule.onNodeWithText("Export").performClick()
        rule.onNodeWithText("720p").performClick()
        saved { it.export.resolution == Resolution.P720 }
        rule.onNodeWithText("Save").performClick()
        rule.waitUntil(5000) { shadowOf(app).peekNextStartedService() != null }
        // The service intent carries the draft id; the test builds and drives the service itself
        // with startCommand.
        val start = shadowOf(app).nextStartedService
        assertEquals(p.id, start.getStringExtra("id"))
        val service = Robolectric.buildService(ExportService::class.java, start).create().startCommand(0, 1)
        // Robolectric has no video codec: the Transformer's asset loader fails and the sheet says so.
        rule.waitUntil(20000) { has("Couldn't save the video") }
        assertEquals("Asset loader error", (ExportService.state.value as ExportState.Failed).message)
        rule.onNodeWithText("Back to draft").performClick()
        // "Back to draft" clears the Failed state back to Idle.
        assertEquals(ExportState.Idle, ExportService.state.value)
        // A second export is cancelled while it runs, and its transformer reports nothing after.
        service.withIntent(start).startCommand(0, 2)
        // The new run is Running with the chosen resolution as its label.
        assertEquals("720p", (ExportService.state.value as ExportState.Running).label)
        ExportService.cancel(app)
        // cancel() starts the service with another intent, which the test delivers by hand. The
        // state must then stay Idle.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 3)
        rule.waitForIdle()
        assertEquals(ExportState.Idle, ExportService.state.value)
    }
}
