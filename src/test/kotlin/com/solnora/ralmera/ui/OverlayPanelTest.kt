/*
 * Hosts OverlayLayer and OverlayPanel side by side in MainActivity. Both are wired to the test's
 * own Compose state, which is their only source of truth. The callbacks copy the editors' rules:
 * update replaces by id, delete filters by id, and add appends and selects. The test adds and
 * edits a text overlay, drags it on the canvas, duplicates and deletes one copy, and switches the
 * panel to stickers to add an emoji and a badge. The resulting list is then drawn with
 * OverlayRenderer to check placement.
 */
package com.solnora.ralmera.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import com.solnora.ralmera.MainActivity
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.render.OverlayRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
class OverlayPanelTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * These are snapshot-state fields, so changes made in callbacks or in runOnIdle recompose both
     * the layer and the panel.
     */
    private var list by mutableStateOf(listOf<Overlay>())
    private var sel by mutableStateOf<String?>(null)
    /**
     * Decides which mode the panel shows; the test switches it to STICKER partway through.
     */
    private var kind by mutableStateOf(OverlayKind.TEXT)

    /** The canvas layer and the panel wired to one overlay list, as the editors wire them. */
    private fun show() = ActivityScenario.launch(MainActivity::class.java).onActivity { a ->
        a.setContent {
            RalmeraTheme {
                Column {
                    Box(Modifier.size(200.dp)) {
                        // The layer's callbacks are select, update by id and delete by id.
                        OverlayLayer(list, sel, { sel = it }, { o -> list = list.map { if (it.id == o.id) o else it } }, { id -> list = list.filter { it.id != id } })
                    }
                    // Adding appends the overlay and selects it. Deleting also clears the
                    // selection.
                    OverlayPanel(
                        kind, list, sel, { o -> list = list + o; sel = o.id }, { o -> list = list.map { if (it.id == o.id) o else it } },
                        {}, 0, { null }, { id -> list = list.filter { it.id != id }; sel = null }, { sel = null }, {}, {}, 1f,
                    )
                }
            }
        }
    }

    @Test fun addsEditsMovesDuplicatesAndDeletesOverlays() {
        show()
        rule.onNodeWithTag("overlayText").performTextInput("Hello")
        rule.onNodeWithText("Add").performClick()
        rule.onNodeWithTag("overlayText").performTextReplacement("Hi")
        rule.onNodeWithText("Bold").performClick()
        // After one tap on Bold, the assertion expects bold to be false. The replaced text has to
        // land in the same single overlay.
        rule.runOnIdle { assertEquals("Hi", list.single().text); assertEquals(false, list.single().bold) }

        val cx = list.single().cx
        // Swipes 150 px to the right over 300 ms on the selected overlay's frame, so cx must grow.
        rule.onNodeWithTag("overlayFrame").performTouchInput { swipe(center, center + Offset(150f, 0f), 300) }
        rule.runOnIdle { assertTrue(list.single().cx > cx) }

        rule.onNodeWithContentDescription("Duplicate").performClick()
        // The duplicate must get a new id, or later updates and deletes by id would hit both
        // copies.
        rule.runOnIdle { assertEquals(2, list.size); assertNotEquals(list[0].id, list[1].id) }
        rule.onNodeWithTag("overlayDelete").performClick()
        // Switching kind inside runOnIdle changes the panel to sticker mode before the next
        // actions.
        rule.runOnIdle { assertEquals(1, list.size); kind = OverlayKind.STICKER }

        // The emoji is picked in a picker that Done closes, while the badge is added with a single
        // tap. Sources keep the order the overlays were added in.
        rule.onNodeWithTag("pick-emoji-⭐").performClick()
        rule.onNodeWithText("Done").performClick()
        rule.onNodeWithText("Mazel Tov!").performClick()
        rule.runOnIdle { assertEquals(listOf("", "emoji:⭐", "badge:Mazel Tov!"), list.map { it.source }) }

        // Each overlay draws at its own place on the canvas.
        val bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Drawn onto a 300x300 bitmap, each overlay needs at least one non-transparent pixel
        // within 8 px of its centre on the centre row.
        OverlayRenderer.drawAll(Canvas(bmp), list, 300f, 300f)
        list.forEach { o ->
            val x = (o.cx * 300).toInt()
            val y = (o.cy * 300).toInt()
            assertTrue(o.source, (-8..8).any { d -> bmp.getPixel(x + d, y) ushr 24 != 0 })
        }
    }
}
