/*
 * Checks that a model download served by a local StubServer over a temp folder reports progress
 * and keeps a file only when both its size and its SHA-256 match the spec. Three files share one
 * 300,000-byte body: one exact, one a byte short and one with a single byte changed. The stub's
 * base URL reaches the download code through the "modelsUrl" preference.
 */
package com.solnora.ralmera.ai

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.solnora.ralmera.StubServer
import com.solnora.ralmera.sha256
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AiModelsTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test fun downloadReportsProgressAndChecksSizeAndHash() {
        val ctx: Context = ApplicationProvider.getApplicationContext()
        // Bytes cycle through 0..250, so the body is not one repeated value and a changed byte
        // shows in the hash.
        val body = ByteArray(300_000) { (it % 251).toByte() }
        File(tmp.root, "ok.onnx").writeBytes(body)
        File(tmp.root, "short.onnx").writeBytes(body.copyOf(299_999))
        // Byte 7 holds 7 (7 % 251), so zeroing it changes the content while keeping the size at
        // 300,000.
        File(tmp.root, "other.onnx").writeBytes(body.copyOf().also { it[7] = 0 })
        StubServer(tmp.root).use { stub ->
            ctx.getSharedPreferences("app", 0).edit().putString("modelsUrl", stub.base).commit()
            val progress = mutableListOf<Float>()
            assertTrue(AiModels.downloadOne(ctx, AiModels.Spec("ok.onnx", 300_000, sha256(body))) { progress += it })
            // More than two reports, none lower than the one before, and the last exactly 1f.
            assertTrue(progress.size > 2 && progress.zipWithNext().all { (a, b) -> a <= b } && progress.last() == 1f)
            for (name in listOf("short.onnx", "other.onnx"))
                // Both must fail against the full body's size and hash: "short.onnx" by its
                // length, "other.onnx" by its hash.
                assertFalse(AiModels.downloadOne(ctx, AiModels.Spec(name, 300_000, sha256(body))) {})
            // Only the file that passed is left in the model directory; the failed downloads leave
            // nothing under their names.
            assertEquals(listOf("ok.onnx"), AiModels.dir(ctx).list()!!.toList())
        }
    }
}
