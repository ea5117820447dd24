package com.solnora.ralmera.editor

import android.app.Activity
import android.content.ClipData
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.solnora.ralmera.Deps
import com.solnora.ralmera.MainActivity
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.render.CollageRenderer
import org.junit.Assert.assertEquals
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

/** From the app's start: text, emoji, badge and an imported heart sticker on a collage, and in its export. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
class CollageOverlaysTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun image(name: String, color: Int): Uri {
        val f = File(app.cacheDir, "$name.png")
        f.outputStream().use { Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    private fun answer(s: ActivityScenario<MainActivity>, uris: List<Uri>) = s.onActivity { a ->
        val req = shadowOf(a).nextStartedActivityForResult
        val data = Intent().apply { data = uris[0]; clipData = ClipData.newRawUri(null, uris[0]).also { c -> uris.drop(1).forEach { c.addItem(ClipData.Item(it)) } } }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data)
    }

    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun draft(): Project { rule.waitForIdle(); Thread.sleep(400); return Deps.drafts.list().single() }

    @Test fun overlaysGoOnTheCanvasIntoTheDraftAndTheExport() {
        val s = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Collage").performClick()
        answer(s, listOf(image("a", Color.RED), image("b", Color.GREEN), image("c", Color.BLUE)))
        rule.waitUntil(5000) { rule.onAllNodesWithText("Export").fetchSemanticsNodes().isNotEmpty() }

        tap("Text")
        rule.onNodeWithTag("overlayText").performTextInput("Hello")
        rule.onNode(hasText("Add") and hasClickAction()).performClick()
        val o0 = draft().overlays.single()
        rule.onNodeWithTag("overlayFrame").performTouchInput {
            val at = Offset(o0.cx * width, o0.cy * height)
            swipe(at, at + Offset(if (o0.cx > 0.5f) -100f else 100f, 0f), 300)
        }
        rule.waitUntil(3000) { draft().overlays.single().cx != o0.cx }
        rule.onNodeWithContentDescription("Duplicate").performClick()
        rule.waitUntil(3000) { draft().overlays.size == 2 }
        rule.onNodeWithTag("overlayDelete").performClick()
        rule.waitUntil(3000) { draft().overlays.size == 1 }

        tap("Stickers")
        rule.onNodeWithTag("pick-emoji-⭐").performScrollTo().performClick()
        rule.onNodeWithText("Done").performClick()
        tap("Mazel Tov!")
        rule.onNodeWithText("Done").performClick()
        tap("Add stickers")
        answer(s, listOf(image("s", Color.MAGENTA)))
        rule.waitUntil(5000) { rule.onAllNodesWithText("Heart").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Heart").performClick()
        rule.onNodeWithText("Done").performClick()
        rule.waitUntil(5000) { draft().overlays.size == 4 }
        val p = draft()
        val art = "file:" + Deps.library.items().single().id
        assertEquals(listOf("", "emoji:⭐", "badge:Mazel Tov!", art), p.overlays.map { it.source })

        val out = ByteArrayOutputStream()
        s.onActivity { shadowOf(it.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), out) }
        rule.onNodeWithText("Export").performClick()
        rule.onNodeWithText("1080 px").performClick()
        rule.onNodeWithText("PNG, see-through").performClick()
        rule.onNode(hasText("Save") and hasClickAction()).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Saved to Pictures", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val png = out.toByteArray().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val bare = CollageRenderer.export(app, p.copy(overlays = emptyList()), 1080)
        p.overlays.forEach { o ->
            val x = (o.cx * png.width).toInt()
            val y = (o.cy * png.height).toInt()
            assertTrue(o.source, (-8..8).any { d -> png.getPixel(x + d, y) != bare.getPixel(x + d, y) })
        }
    }
}
