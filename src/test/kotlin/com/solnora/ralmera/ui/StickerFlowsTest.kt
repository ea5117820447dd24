/*
 * Tests the sticker flows that rememberStickerFlows returns, hosted in MainActivity. The first
 * test sets flows.importSrc to a red bitmap, cuts it with the heart shape, and checks both the
 * added overlay and the stored library image. It then selects the tile and deletes it, which only
 * happens after a confirmation. The second test deletes two library stickers, one of which a saved
 * draft still refers to, and calls the app's onCreate again. Only the unused sticker's file must
 * be reclaimed.
 */
package com.solnora.ralmera.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.solnora.ralmera.Deps
import com.solnora.ralmera.MainActivity
import com.solnora.ralmera.RalmeraApp
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.ProjectType
import com.solnora.ralmera.render.OverlayRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class StickerFlowsTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun importsAHeartStickerAndDeletesItAfterConfirming() {
        val added = mutableListOf<Overlay>()
        // Captured from inside the composition so the test can set the flows' state (importSrc,
        // manage) directly.
        lateinit var flows: StickerFlows
        ActivityScenario.launch(MainActivity::class.java).onActivity { a ->
            a.setContent { RalmeraTheme { flows = rememberStickerFlows(); flows.Host({ added += it }, {}, 1f) } }
        }
        // Setting importSrc to a 200x200 red bitmap starts the import flow.
        rule.runOnIdle { flows.importSrc = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) } }
        rule.onNodeWithText("Heart").performClick()
        rule.onNodeWithText("Done").performClick()
        rule.waitUntil(5000) { added.isNotEmpty() }
        // The new overlay's source is "file:" plus the library id, and the library must then hold
        // exactly that item.
        val id = added.single().source.removePrefix("file:")
        assertEquals(listOf(id), Deps.library.items().map { it.id })
        // The heart's tip leaves the bottom corners clear; its middle is the red photo.
        val png = Deps.library.load(id)!!
        // The bottom-left corner pixel must have zero alpha.
        assertEquals(0, png.getPixel(0, png.height - 1) ushr 24)
        assertEquals(Color.RED, png.getPixel(png.width / 2, png.height / 2))

        rule.runOnIdle { flows.manage = false }
        rule.onNodeWithTag("tile-$id").performClick()
        // With manage set to false, a tap on the tile selects it, which the "1 selected" label
        // confirms.
        rule.onNodeWithText("1 selected").assertExists()
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("Delete 1 item?").assertExists()
        // Nothing is deleted until the dialog is confirmed.
        rule.runOnIdle { assertEquals(1, Deps.library.items().size) }
        // The last "Delete" node is the dialog's confirm button.
        rule.onAllNodesWithText("Delete").onLast().performClick()
        rule.runOnIdle { assertTrue(Deps.library.items().isEmpty()) }
    }

    @Test fun startingAgainReclaimsDeletedStickersThatNoDraftUses() {
        val app = ApplicationProvider.getApplicationContext<RalmeraApp>()
        val red = Bitmap.createBitmap(IntArray(100) { Color.RED }, 10, 10, Bitmap.Config.ARGB_8888)
        // Two library items from the same bitmap; only the first is used by a draft.
        val (used, unused) = List(2) { Deps.library.addBitmap(red, "s$it", false).id }
        val o = Overlay("o", OverlayKind.STICKER, source = "file:$used", cx = 0.5f, cy = 0.5f, width = 0.5f)
        Deps.drafts.save(Project("d1", ProjectType.PHOTO, "d", 0, 0, overlays = listOf(o)))
        // Both are deleted. The assertions after the restart show that used's entry remains listed
        // in all() while unused's file is removed.
        Deps.library.delete(listOf(used, unused))
        // Calling onCreate again stands in for the app starting anew.
        app.onCreate()
        rule.waitUntil(5000) { !Deps.library.file(unused).exists() }
        assertEquals(listOf(used), Deps.library.all().map { it.id })
        // The draft's sticker still resolves to its file, so its centre draws red.
        val drawn = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).also { OverlayRenderer.drawAll(Canvas(it), listOf(o), 20f, 20f) }
        assertEquals(Color.RED, drawn.getPixel(10, 10))
    }
}
