/*
 * Runs the app from MainActivity's start. The test writes a plain blue 400x300 photo and adds a
 * heart-cut red sticker to the library before picking the photo. Through the editor it adds a text
 * overlay, a "Mazel Tov!" badge and the library sticker. The draft's overlay list is checked for
 * order and sources. The photo is then exported as PNG into an in-memory stream, and each
 * overlay's centre is checked for non-blue pixels.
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
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.solnora.ralmera.Deps
import com.solnora.ralmera.MainActivity
import com.solnora.ralmera.render.ShapeCrop
import com.solnora.ralmera.render.CropShape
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

/** From the app's start: text, a badge and a library sticker on a photo, in the draft and drawn into the export. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
class PhotoOverlaysTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun textBadgeAndStickerGoIntoTheDraftAndTheExport() {
        val ctx = rule.activity
        val blue = Color.rgb(40, 60, 200)
        val f = File(ctx.cacheDir, "photo.png")
        f.outputStream().use { Bitmap.createBitmap(IntArray(400 * 300) { blue }, 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Initialises Deps here so the library can be written to before the UI is driven.
        Deps.init(ctx)
        val red = Bitmap.createBitmap(IntArray(100 * 100) { Color.RED }, 100, 100, Bitmap.Config.ARGB_8888)
        // The returned item's id is used twice: in the sticker tile's tag and in the expected
        // overlay source.
        val heart = Deps.library.addBitmap(ShapeCrop.crop(red, CropShape.HEART, 50f, 50f, 90f), "Sticker", false)
        rule.onNodeWithText("Edit photo").performClick()
        // Answers the started picker activity with the blue photo's Uri, as a picker would.
        val req = shadowOf(ctx).nextStartedActivityForResult
        shadowOf(ctx).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("preview").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Text").performScrollTo().performClick()
        rule.onNodeWithTag("overlayText").performTextInput("Hello")
        rule.onNodeWithText("Add").performClick()
        rule.onNodeWithText("Stickers").performScrollTo().performClick()
        // Stickers opens a picker in which the badge is chosen by its label; Done closes the
        // picker.
        rule.onNodeWithText("Mazel Tov!").performScrollTo().performClick()
        rule.onNodeWithText("Done").performClick()
        // The library sticker's tile is tagged "lib-" plus the item's id.
        rule.onNodeWithTag("lib-${heart.id}").performScrollTo().performClick()
        // Polls until there is a single draft holding all three overlays, since the draft may be
        // saved after the clicks.
        rule.waitUntil(5_000) { Deps.drafts.list().singleOrNull()?.overlays?.size == 3 }
        val overlays = Deps.drafts.list().single().overlays
        assertEquals(listOf("Hello", "", ""), overlays.map { it.text })
        // Overlays keep the order they were added in. The text overlay has an empty source, the
        // badge is "badge:" plus its label, and the library sticker is "file:" plus its id.
        assertEquals(listOf("", "badge:Mazel Tov!", "file:${heart.id}"), overlays.map { it.source })

        // Three in-memory streams for MediaStore ids 0 to 2; the export's bytes land in whichever
        // of them it writes to.
        val outs = List(3) { ByteArrayOutputStream() }
        outs.forEachIndexed { i, o -> shadowOf(ctx.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i.toLong()), o) }
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("PNG, see-through").performClick()
        // The last clickable "Save" is the dialog's confirm button.
        rule.onAllNodes(hasText("Save") and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1].performClick() }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Saved to Pictures › Ralmera", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Only one buffer receives data, and that buffer is decoded as the exported PNG.
        val png = outs.first { it.size() > 0 }.toByteArray().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        overlays.forEach { o ->
            val x = (o.cx * png.width).toInt()
            val y = (o.cy * png.height).toInt()
            assertTrue(o.source, (-8..8).any { d -> png.getPixel(x + d, y) != blue })
        }
    }
}
