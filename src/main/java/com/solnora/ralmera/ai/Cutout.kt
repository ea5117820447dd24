package com.solnora.ralmera.ai

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtException
import ai.onnxruntime.OrtSession
import android.content.Context
import android.graphics.Bitmap
import java.nio.FloatBuffer
import kotlin.math.exp
import kotlin.math.roundToInt

/**
 * AI subject cut-out. Uses the SHARP model at [SIZE] when it is installed, otherwise the small
 * 320 mask from [AiTools]. Output keeps the original colours and carries the matte only in alpha,
 * trimmed to the subject's bounds.
 */
object Cutout {

    /** Sharp-model input and output edge. */
    const val SIZE = 1024

    /** Cuts the subject out of [srcIn]. Throws when no subject is found. */
    fun run(ctx: Context, srcIn: Bitmap): Result {
        val src = AiTools.ensureSoftware(srcIn)
        val sharpReady = hasSharp(ctx)
        val mask = subjectMask(ctx, src)
        val out = trim(applyMask(src, mask.first, mask.second))
            ?: error("No subject found in this photo")
        return Result(out, sharpReady)
    }

    /** Returns an ARGB_8888 copy of [src] whose alpha is multiplied by the [size]x[size] [mask],
     *  scaled to the source size. */
    fun applyMask(src: Bitmap, mask: FloatArray, size: Int): Bitmap {
        val maskBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val n = size * size
        val maskPx = IntArray(n)
        for (i in 0 until n) {
            // Mask values go into alpha over white RGB. For example, 0.5 becomes 128.
            maskPx[i] = ((mask[i].coerceIn(0f, 1f) * 255).roundToInt() shl 24) or 0xffffff
        }
        maskBmp.setPixels(maskPx, 0, size, 0, 0, size, size)
        // Filtered scaling stretches the square mask back to the source's aspect ratio, undoing
        // the square stretch of the input.
        val scaled = Bitmap.createScaledBitmap(maskBmp, src.width, src.height, true)
        val out = src.copy(Bitmap.Config.ARGB_8888, true)
        val w = src.width
        val row = IntArray(w)
        val alphaRow = IntArray(w)
        for (y in 0 until src.height) {
            out.getPixels(row, 0, w, 0, y, w, 1)
            scaled.getPixels(alphaRow, 0, w, 0, y, w, 1)
            for (x in 0 until w) {
                val p = row[x]
                // Multiplies existing alpha by the mask alpha. For example, 255 * 128 / 255 = 128.
                // RGB is kept unchanged.
                row[x] = (p and 0xffffff) or (((p ushr 24) * (alphaRow[x] ushr 24) / 255) shl 24)
            }
            out.setPixels(row, 0, w, 0, y, w, 1)
        }
        // Marks the bitmap as having alpha so the matte is honoured when drawn.
        out.setHasAlpha(true)
        return out
    }

    fun hasSharp(ctx: Context): Boolean =
        AiModels.has(ctx, AiModels.CUTOUT)

    /**
     * Opened lazily on first use and kept until release().
     */
    @Volatile private var session: OrtSession? = null

    private fun sharp(ctx: Context): OrtSession =
        session ?: Ort.open(AiModels.file(ctx, AiModels.CUTOUT).path, AiGuard.safeMode(ctx))
            .also { session = it }

    @Synchronized
    fun release() {
        // A failing close is ignored, and the session is cleared either way so the next use
        // reopens it.
        runCatching { session?.close() }; session = null
    }

    /** SHARP segmentation mask ([SIZE]x[SIZE]). Input is the source stretched to square and
     *  ImageNet-normalised; the model's logits go through a sigmoid. */
    fun sharpMask(s: OrtSession, src: Bitmap): FloatArray {
        val sq = Bitmap.createScaledBitmap(src, SIZE, SIZE, true)
        val px = IntArray(SIZE * SIZE)
        sq.getPixels(px, 0, SIZE, 0, 0, SIZE, SIZE)
        // ImageNet per-channel mean and standard deviation for RGB.
        val mean = floatArrayOf(0.485f, 0.456f, 0.406f)
        val std = floatArrayOf(0.229f, 0.224f, 0.225f)
        // Planar layout (all R, then G, then B) to match the 1x3xSIZExSIZE tensor shape.
        val floats = FloatBuffer.allocate(3 * SIZE * SIZE)
        val plane = SIZE * SIZE
        for (c in 0..2) {
            // Shift 16 reads red, 8 reads green and 0 reads blue.
            val shift = 16 - 8 * c
            val channelMean = mean[c]
            val channelStd = std[c]
            for (i in 0 until plane) {
                val channel = (px[i] shr shift) and 0xFF
                floats.put((channel / 255f - channelMean) / channelStd)
            }
        }
        // Resets the position so the tensor is read from the first float.
        floats.rewind()
        OnnxTensor.createTensor(Ort.env, floats, longArrayOf(1, 3, SIZE.toLong(), SIZE.toLong()))
            .use { tensor ->
                s.run(mapOf(s.inputNames.first() to tensor)).use { result ->
                    val out = (result.get(0) as OnnxTensor).floatBuffer
                    // Reads exactly SIZE*SIZE values; a shorter output throws
                    // BufferUnderflowException.
                    val probs = FloatArray(SIZE * SIZE)
                    out.get(probs)
                    // Sigmoid turns the logits into probabilities.
                    for (i in 0 until SIZE * SIZE) probs[i] = 1f / (exp(-probs[i]) + 1f)
                    return probs
                }
            }
    }

    /**
     * The subject mask (1 = the subject) as a square field, paired with its edge: [SIZE] when
     * SHARP is available, else 320. Throws when AI is switched off (crash breaker).
     */
    fun subjectMask(ctx: Context, srcIn: Bitmap): Pair<FloatArray, Int> {
        // Checked before any model work is done.
        if (AiGuard.aiOff(ctx)) error("AI is switched off after a crash (Settings)")
        val src = AiTools.ensureSoftware(srcIn)
        val sharpReady = hasSharp(ctx)
        return AiGuard.run(ctx, if (sharpReady) "cut-out" else "cut-out-small") {
            if (sharpReady) {
                val floats = try {
                    sharpMask(sharp(ctx), src)
                } catch (t: Throwable) {
                    // A model file that fails to load is dropped so it can be fetched again.
                    if (t is OrtException &&
                        t.message?.contains("Load model") == true
                    ) AiModels.discard(ctx, AiModels.CUTOUT)
                    // Rethrown so the caller still sees the original failure.
                    throw t
                }
                Pair(CutoutOps.cleanup(floats, SIZE, SIZE), SIZE)
            } else {
                val floats = AiTools.subjectMask(ctx, src, 320)
                // Only the small-model mask gets this ramp before cleanup.
                for (i in floats.indices) floats[i] = CutoutOps.ramp(floats[i], 0.12f, 0.88f)
                Pair(
                    CutoutOps.cleanup(floats, 320, 320, 0.1f),
                    320
                )
            }
        }
    }

    /** Crops [b] to the rect [CutoutOps.trimRect] derives from its alpha bounds with [floor];
     *  null when [CutoutOps.alphaBounds] finds nothing. */
    fun trim(b: Bitmap, floor: Float = 0.02f): Bitmap? {
        val w = b.width; val h = b.height
        val px = IntArray(w * h)
        b.getPixels(px, 0, w, 0, 0, w, h)
        val bb = CutoutOps.alphaBounds(px, w, h) ?: return null
        val rect = CutoutOps.trimRect(bb, w, h, floor)
        // The rect is left, top, right, bottom, with right and bottom exclusive. Full coverage
        // returns b itself without copying.
        val full = rect[0] == 0 && rect[1] == 0 && rect[2] == w && rect[3] == h
        return if (full) b else Bitmap.createBitmap(b, rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1])
    }

    class Result(val bitmap: Bitmap, val sharp: Boolean)
}
