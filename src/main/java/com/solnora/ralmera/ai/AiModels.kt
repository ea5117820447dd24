/*
 * Describes downloadable ONNX model files by name, exact byte size and SHA-256, checks whether
 * they are present in the models directory, and fetches missing ones over HTTP. The presence check
 * compares only file length; the hash is verified once, during download, before the temp file is
 * renamed to its final name. downloadMissing walks the list from missing() and reports cumulative
 * progress, while downloadOne fetches a single spec. Both delegate to the private download and
 * turn any exception into false.
 */
package com.solnora.ralmera.ai

import android.content.Context
import com.solnora.ralmera.Deps
import com.solnora.ralmera.Prefs
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * ONNX models used by the AI features. They are downloaded on demand and are only
 * accepted when their size and SHA-256 match the expected values.
 */
object AiModels {

    /** Where the models are hosted for download. */
    const val BASE = "https://downloads.example/models/"

    /** Models are stored here, in the app's private files directory. */
    fun dir(ctx: Context): File = dirOverride ?: File(ctx.filesDir, "models")

    /** Redirects model storage. */
    @Volatile
    var dirOverride: File? = null

    data class Spec(val file: String, val bytes: Long, val sha: String) {
        /**
         * The download address is the modelsUrl setting (BASE by default) followed by the file name.
         */
        val url get() = Prefs.modelsUrl(Deps.app) + file
    }

    // Fill (inpainting) model.
    val FILL = Spec(
        file = "migan_pipeline_v2.onnx",
        bytes = 28_079_181,                       // 26.8 MB
        sha = "6f1f3530a1a2324b19752018ce756088b07973cda8d7d890034ace5c8a48c40b",
    )

    // Larger fill model; preferred over FILL whenever present.
    val LAMA = Spec(
        file = "lama_fill.onnx",
        bytes = 106_289_828,                      // ~101 MB
        sha = "c5f1a2d5bfde77d7e6ae451eb8ba5b7c2dc129fa8de60094cf8320a7fb337ea1",
    )

    // "Select subject" model, split into encoder and decoder.
    val SELECT_ENC = Spec(
        file = "mobile_sam_encoder.onnx",
        bytes = 28_157_093,                       // ~26.8 MB
        sha = "580f5fb648ea1062c0aabc26217aed56921985f03f0cbbd852bba81d760cc749",
    )
    val SELECT_DEC = Spec(
        file = "mobile_sam_decoder.onnx",
        bytes = 16_496_559,                       // ~15.7 MB
        sha = "8976b90a87ba50a6a72217a5ff994f7d25ce16f2229fcc1ed259e1294c622ffe",
    )

    // Background removal (cutout) model.
    val CUTOUT = Spec(
        file = "birefnet_lite_cutout.onnx",
        bytes = 136_266_997,                       // ~130 MB
        sha = "3c6381ccecced2680292c50555fd8ea2be13c82ca0192d58eeee8cb1b90b1efe",
    )

    /** Models fetched by [downloadMissing]: both Select models and LaMa. */
    val ALL = listOf(SELECT_ENC, SELECT_DEC, LAMA)

    fun file(ctx: Context, s: Spec) = File(dir(ctx), s.file)
    /**
     * Compares length only; a nonexistent file reports length 0, so it never matches a nonzero
     * size.
     */
    fun has(ctx: Context, s: Spec) = file(ctx, s).length() == s.bytes
    /**
     * True when either fill model is complete.
     */
    fun hasFill(ctx: Context) = has(ctx, LAMA) || has(ctx, FILL)
    fun hasLama(ctx: Context) = has(ctx, LAMA)
    fun hasSelect(ctx: Context) = has(ctx, SELECT_ENC) && has(ctx, SELECT_DEC)
    /**
     * Only specs in ALL are checked, so FILL and CUTOUT never appear here.
     */
    fun missing(ctx: Context): List<Spec> = ALL.filter { !has(ctx, it) }

    /** Deletes a model file, ignoring any failure. */
    fun discard(ctx: Context, s: Spec) { runCatching { file(ctx, s).delete() } }

    /** Bytes still to download (for a consent prompt), across all models missing. */
    fun missingBytes(ctx: Context): Long = missing(ctx).sumOf { it.bytes }

    /** Download every missing model. Blocking — call off the main thread.
     *  [onProgress] reports overall 0..1 across all bytes. Returns true only if
     *  every model is in place. */
    fun downloadMissing(ctx: Context, onProgress: (Float) -> Unit): Boolean {
        val todo = missing(ctx)
        if (todo.isEmpty()) return true
        // Example: with missing files of 100 and 300 bytes, total is 400; 150 bytes into the
        // second file, progress is (100 + 150) / 400 = 0.625.
        val total = todo.sumOf { it.bytes }.toFloat()
        var done = 0L
        for (s in todo) {
            val ok = runCatching {
                download(ctx, s) { cur -> onProgress(((done + cur) / total).coerceIn(0f, 1f)) }
            }.getOrDefault(false)
            // Stops at the first failure; files already completed stay on disk and drop out of
            // missing() next time.
            if (!ok) return false
            done += s.bytes
        }
        // A final 1 is sent even if rounding left the last report just below it.
        onProgress(1f)
        return true
    }

    /** Download a single model. Returns true if present after. */
    fun downloadOne(ctx: Context, s: Spec, onProgress: (Float) -> Unit): Boolean {
        // An already complete file returns true without network access or any progress call.
        if (has(ctx, s)) return true
        val ok = runCatching { download(ctx, s) { c -> onProgress((c.toFloat() / s.bytes).coerceIn(0f, 1f)) } }
            .getOrDefault(false)
        if (ok) onProgress(1f)
        return ok
    }

    private fun download(ctx: Context, s: Spec, onBytes: (Long) -> Unit): Boolean {
        val out = file(ctx, s)
        out.parentFile?.mkdirs()
        // Writing to a ".part" file means a partial download never carries the final name that
        // has() checks; a stale one is removed first.
        val tmp = File(out.path + ".part").apply { delete() }
        val conn = (URL(s.url).openConnection() as HttpURLConnection).apply {
            // Timeouts are 15 s to connect and 30 s for each blocking read.
            connectTimeout = 15_000; readTimeout = 30_000
            setRequestProperty("User-Agent", "Ralmera-Android")
        }
        try {
            // Any status other than 200, redirects included, fails; finally still disconnects.
            if (conn.responseCode != 200) return false
            val md = MessageDigest.getInstance("SHA-256")
            var read = 0L
            conn.inputStream.use { input ->
                FileOutputStream(tmp).use { fileOut ->
                    val buf = ByteArray(64 * 1024); var n: Int
                    // read returns -1 at end of stream, which ends the loop.
                    while (input.read(buf).also { n = it } >= 0) {
                        fileOut.write(buf, 0, n); md.update(buf, 0, n)
                        read += n
                        // Aborts as soon as the count passes the expected size, without reading
                        // the rest.
                        if (read > s.bytes) { tmp.delete(); return false } // too big = wrong file
                        onBytes(read)
                    }
                }
            }
            // Each byte becomes two lowercase hex digits, the same form as Spec.sha.
            val sha = md.digest().joinToString("") { "%02x".format(it) }
            // Both hash and exact length must match, so a stream that ended early is also
            // rejected.
            if (sha != s.sha || read != s.bytes) { tmp.delete(); return false }
            // The result of the rename is the return value.
            return tmp.renameTo(out)
        } finally {
            // Runs on every exit, including the early returns inside the read loop.
            conn.disconnect()
        }
    }
}
