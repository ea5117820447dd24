/*
 * Starts the app under Robolectric with native graphics, then dumps every text and content
 * description and saves a PNG screenshot of the first screen.
 */
package com.solnora.ralmera

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: the README's start command. Starts MainActivity on Robolectric, lets it settle,
 * prints the texts on screen and writes a PNG of it (target/screenshots/start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    /**
     * This rule launches MainActivity itself, so the test needs no explicit launch.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        rule.waitForIdle()
        // The matcher accepts every node and reads the unmerged tree, so texts inside merged
        // buttons are printed one by one.
        rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes().forEach { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { println("text: $it") }
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("description: $it") }
        }
        // The screenshot.dir system property overrides the folder; mkdirs creates it if it is
        // missing.
        val png = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }.resolve("start.png")
        png.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }
}
