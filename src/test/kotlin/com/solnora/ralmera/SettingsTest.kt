/*
 * Robolectric UI tests for the settings screen: update checks and installs, crash reports, turning
 * AI back on and model downloads. A StubServer serves files from a temporary folder. setUp points
 * updateUrl and modelsUrl at that server, so each test controls what the app downloads by writing
 * files there. setUp also resets Updates.status to Idle before each test.
 */
package com.solnora.ralmera

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.solnora.ralmera.ai.AiGuard
import com.solnora.ralmera.ai.AiModels
import com.solnora.ralmera.update.InstallStatusReceiver
import com.solnora.ralmera.update.Updates
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Its root folder is the directory that StubServer serves.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var stub: StubServer

    @Before fun setUp() {
        stub = StubServer(tmp.root)
        Updates.status.value = Updates.Status.Idle
        // The lastCheck time is set to now, before the activity starts.
        ctx.getSharedPreferences("app", 0).edit().putLong("lastCheck", System.currentTimeMillis())
            .putString("updateUrl", stub.base + "update.json").putString("modelsUrl", stub.base + "models/").commit()
    }
    @After fun tearDown() = stub.close()

    private fun openSettings() {
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Settings").performClick()
    }
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithTextCount(text) > 0 }
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(t: String) =
        onAllNodes(androidx.compose.ui.test.hasText(t)).fetchSemanticsNodes().size
    /**
     * Writes the APK and an update.json that names it by a relative path, which Updates resolves
     * against update.json's own address. The hash defaults to the APK's real SHA-256; for code 10
     * the versionName is "0.10.0".
     */
    private fun describe(code: Int, apk: ByteArray, sha: String = sha256(apk)) {
        File(tmp.root, "ralmera.apk").writeBytes(apk)
        File(tmp.root, "update.json").writeText(
            """{"versionCode":$code,"versionName":"0.$code.0","apkUrl":"ralmera.apk","sha256":"$sha","notes":["Faster export"]}""")
    }

    /**
     * The installed versionCode is 9, as the crash report header "0.3.0 (9)" shows. So code 10 is
     * reported as available, while code 9 is equal and counts as up to date.
     */
    @Test fun checkNowFindsNewerVersionAndReportsUpToDate() {
        describe(10, byteArrayOf(1, 2, 3))
        openSettings()
        click("Check now")
        waitFor("Ralmera 0.10.0 is available")
        rule.onNodeWithText("• Faster export").assertExists()
        rule.onNodeWithText("Home").performClick()
        rule.onNodeWithText("Ralmera 0.10.0 is ready").assertExists()   // the home banner
        describe(9, byteArrayOf(1, 2, 3))
        rule.onNodeWithText("Settings").performClick()
        click("Check now")
        waitFor("Ralmera is up to date")
    }

    @Test fun updateCommitsVerifiedApkAndRefusesWrongHash() {
        // 5000 bytes whose values wrap as Int.toByte() cycles through 256 values.
        val apk = ByteArray(5000) { it.toByte() }
        describe(10, apk)
        openSettings()
        click("Check now"); waitFor("Ralmera 0.10.0 is available")
        click("Update"); waitFor("Installing…")
        val installer = ctx.packageManager.packageInstaller
        // A verified download creates exactly one install session, and its result intent targets
        // InstallStatusReceiver.
        assertEquals(1, installer.allSessions.size)
        assertTrue(shadowOf(ctx as android.app.Application).broadcastIntents
            .any { it.component?.className == InstallStatusReceiver::class.java.name })
        // The hash of other bytes never matches the APK. The refused update must leave the session
        // count at 1.
        describe(11, apk, sha = sha256(byteArrayOf(9)))
        click("Check now"); waitFor("Ralmera 0.11.0 is available")
        click("Update"); waitFor("The download is damaged; not installed")
        assertEquals(1, installer.allSessions.size)
        // An installer failure reaches the screen through the receiver.
        InstallStatusReceiver().onReceive(ctx, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
            .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "Not enough space"))
        waitFor("Not enough space")
    }

    @Test fun sendCrashReportSharesTheReport() {
        // The note is recorded before Settings opens, and the shared text must include it after
        // the report header.
        CrashLog.note(ctx, "export stopped")
        openSettings()
        click("Send crash report")
        rule.waitUntil(10_000) { shadowOf(ctx as android.app.Application).peekNextStartedActivity() != null }
        val chooser = shadowOf(ctx as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("Ralmera 0.3.0 (9) crash report") && text.contains("export stopped"))
    }

    @Test fun twoAiCrashesTurnAiOffAndTurnAiBackOnClearsIt() {
        repeat(2) {   // the app died twice during an AI job: the marker is left and counted at the next start
            // Each pass writes the marker and runs the start check, as after an app crash during
            // an AI job. After two passes, AI is off.
            File(ctx.filesDir, "crash/ai-running.txt").apply { parentFile!!.mkdirs() }.writeText("erase")
            AiGuard.checkOnStart(ctx)
        }
        assertTrue(AiGuard.aiOff(ctx))
        openSettings()
        click("Turn AI back on")
        assertFalse(AiGuard.aiOff(ctx))
        rule.onNodeWithText("Turn AI back on").assertDoesNotExist()
    }

    @Test fun downloadRefusesAModelOfTheWrongSize() {
        File(tmp.root, "models").mkdirs()
        // Every model file is 1000 bytes, which is not the size the app expects. So the download
        // is refused and nothing is kept in the models directory.
        AiModels.ALL.forEach { File(tmp.root, "models/${it.file}").writeBytes(ByteArray(1000)) }
        openSettings()
        rule.onNodeWithText("The AI eraser and Select need 151 MB of models.").assertExists()
        click("Download")
        waitFor("The download didn't finish. Try again.")
        // A missing directory counts as empty.
        assertEquals(emptyList<String>(), AiModels.dir(ctx).list()?.toList() ?: emptyList<String>())
    }
}
