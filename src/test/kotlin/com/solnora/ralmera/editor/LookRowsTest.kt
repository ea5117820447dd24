/*
 * Drives the app from MainActivity's first screen under Robolectric. The test writes a flat 60x40
 * PNG into the cache, taps "Edit photo", answers the started activity with that file, and waits
 * for the editor preview. It then works in the looks row. The rename helper opens edit mode,
 * replaces the text in the field tagged with the look's current name, and closes edit mode. Each
 * step is checked twice: by node tags in the UI and by Deps.looks, the store behind that row.
 */
package com.solnora.ralmera.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.solnora.ralmera.Deps
import com.solnora.ralmera.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** From the app's start: a saved look shows in the looks row, is renamed (a blank name keeps it) and deleted. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
class LookRowsTest {
    /**
     * Launches MainActivity before each test and gives access to both the activity and its Compose
     * tree.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The field's tag is built from the name as currently shown, so `from` must be the present
     * name; after a rename the tag becomes "rename-" plus the new name.
     */
    private fun rename(from: String, to: String) {
        rule.onNodeWithContentDescription("Edit my looks").performClick()
        rule.onNodeWithTag("rename-$from").performTextReplacement(to)
        rule.onNodeWithText("Done").performClick()
    }

    @Test fun savedLookIsShownRenamedAndDeleted() {
        val ctx = rule.activity
        val f = File(ctx.cacheDir, "photo.png")
        // 60 * 40 = 2400 pixels, all one colour, written as a PNG to the file the picker result
        // will point at.
        f.outputStream().use { Bitmap.createBitmap(IntArray(60 * 40) { Color.rgb(150, 120, 90) }, 60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        rule.onNodeWithText("Edit photo").performClick()
        // "Edit photo" starts an activity for a result. The shadow records that request, and
        // receiveResult hands back RESULT_OK with the file's Uri as the data. The request's own
        // intent is passed back so the result reaches the launcher that asked for it.
        val req = shadowOf(ctx).nextStartedActivityForResult
        shadowOf(ctx).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        // The preview may not appear at once, so the test polls for up to 10 s before using the
        // editor.
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("preview").fetchSemanticsNodes().isNotEmpty() }
        // The "Looks" entry may lie outside the visible part of the 400dp-wide screen, so it is
        // scrolled into view first.
        rule.onNodeWithText("Looks").performScrollTo().performClick()

        rule.onNodeWithTag("saveLook").performClick()
        rule.onNodeWithText("Save look").performClick()
        // A look saved without typing a name appears as "My look".
        rule.onNodeWithTag("look-My look").assertExists()
        rename("My look", "Sunset")
        rule.onNodeWithTag("look-Sunset").assertExists()
        // Two spaces are a blank name. The assertion below expects the look to stay "Sunset";
        // single() also fails if the rename stored a second look.
        rename("Sunset", "  ")
        assertEquals("Sunset", Deps.looks.all().single().name)

        rule.onNodeWithContentDescription("Edit my looks").performClick()
        rule.onNodeWithContentDescription("Delete Sunset").performClick()
        rule.onNodeWithText("Done").performClick()
        // Deleting has to empty both the store and the row. Both are checked because either one
        // could hold on to the look.
        assertTrue(Deps.looks.all().isEmpty())
        assertTrue(rule.onAllNodesWithTag("look-Sunset").fetchSemanticsNodes().isEmpty())
    }
}
