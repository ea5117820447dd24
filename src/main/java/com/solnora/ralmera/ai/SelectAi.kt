/*
 * Produces soft selection masks for a bitmap: sky from a lazily opened ONNX session, subject from
 * Cutout with a one-entry cache, and tap selections from AiTools. Sky passes through skyProb at a
 * 384-pixel square, is resized to the MaskMath grid, then goes through SkyOps.clean. The session
 * and cache are shared state under this object's lock, and release closes the session and clears
 * both.
 */
package com.solnora.ralmera.ai

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtSession
import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.scale
import java.nio.FloatBuffer

object SelectAi {
    const val SKY_SIZE = 384

    @Volatile
    private var skySession: OrtSession? = null
    /** Last subject mask, keyed by bitmap identity and generation. */
    private var subjectCache: Pair<Pair<Int, Int>, SoftMask>? = null

    /**
     * Generation id changes when pixels are modified, so an edited bitmap misses the cache.
     */
    private fun key(bmp: Bitmap) = System.identityHashCode(bmp) to bmp.generationId

    fun sky(ctx: Context, base: Bitmap): SoftMask? {
        val (w, h) = MaskMath.size(base.width, base.height)
        val small = MaskMath.resize(skyProb(ctx, base), SKY_SIZE, SKY_SIZE, w, h)
        val prob = SkyOps.clean(small, w, h) ?: return null
        return SoftMask(w, h, prob)
    }

    @Synchronized
    private fun skyModel(ctx: Context): OrtSession =
        skySession ?: Ort.open(
            ctx.assets.open("models/sky_seg.onnx").use { it.readBytes() },
            AiGuard.safeMode(ctx),
        ).also { skySession = it }

    fun release() {
        synchronized(this) {
            runCatching { skySession?.close() }
            skySession = null; subjectCache = null
        }
    }

    /** Sky probability map at the model's 384² grid. */
    fun skyProb(ctx: Context, base: Bitmap): FloatArray {
        // Throws IllegalStateException before any work when AiGuard reports AI off.
        check(!AiGuard.aiOff(ctx)) { "AI is switched off after a crash (Settings)" }
        val rgb = AiTools.ensureSoftware(base).scale(SKY_SIZE, SKY_SIZE)
        val px = IntArray(SKY_SIZE * SKY_SIZE).also {
            rgb.getPixels(it, 0, SKY_SIZE, 0, 0, SKY_SIZE, SKY_SIZE)
        }
        val mean = floatArrayOf(0.485f, 0.456f, 0.406f)
        val std = floatArrayOf(0.229f, 0.224f, 0.225f)
        val chw = FloatBuffer.allocate(3 * SKY_SIZE * SKY_SIZE)
        for (c in 0 until 3) {
            // Shifts 16, 8 and 0 pick red, green and blue from ARGB; each channel is scaled to
            // 0..1, normalized with the ImageNet mean and std, and written as its own plane.
            val shift = 16 - 8 * c
            val m = mean[c]; val s = std[c]
            for (i in px) chw.put((((i shr shift) and 0xFF) / 255f - m) / s)
        }
        // Puts leave the position at the end; rewinding lets the tensor read from the start.
        chw.rewind()
        return AiGuard.run(ctx, "sky") { inferSky(ctx, chw, SKY_SIZE) }
    }

    /** Runs the sky model on a prepared NCHW tensor and returns [size]² probabilities. */
    private fun inferSky(ctx: Context, chw: FloatBuffer, size: Int): FloatArray {
        val session = skyModel(ctx)
        val env = Ort.env
        return OnnxTensor.createTensor(env, chw, longArrayOf(1, 3, size.toLong(), size.toLong()))
            .use { input ->
                session.run(mapOf(session.inputNames.first() to input)).use { res ->
                    val prob = FloatArray(size * size)
                    (res[0] as OnnxTensor).floatBuffer.get(prob)
                    prob
                }
            }
    }

    /** Subject mask at the mask grid, cached for the last bitmap. */
    fun subject(ctx: Context, base: Bitmap): SoftMask {
        // The model runs outside the lock, so concurrent calls for one bitmap may both compute,
        // and the last write wins.
        synchronized(this) { subjectCache?.let { if (it.first == key(base)) return it.second } }
        val (w, h) = MaskMath.size(base.width, base.height)
        val (prob, side) = Cutout.subjectMask(ctx, base)
        val small = MaskMath.resize(prob, side, side, w, h)
        return SoftMask(w, h, small).also {
            synchronized(this) { subjectCache = key(base) to it }
        }
    }

    /** Point-tap subject mask, or null when unavailable or empty. */
    fun tap(ctx: Context, base: Bitmap, xn: Float, yn: Float): SoftMask? {
        val raw = AiTools.selectTapRaw(ctx, base, xn, yn) ?: return null
        if (raw.isEmpty()) return null
        // Boolean tap bits become hard 0 or 1 values.
        val v = FloatArray(raw.w * raw.h) { if (raw.bits[it]) 1f else 0f }
        return SoftMask(raw.w, raw.h, v)
    }

    fun tapAvailable(ctx: Context) = AiTools.selectAvailable(ctx)
}
