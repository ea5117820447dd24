package com.solnora.ralmera.ai

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtSession
import java.nio.FloatBuffer

/**
 * LaMa inpainting on a crop of at most 512×512. The model takes a fixed 512×512 input, so the
 * crop is reflection-padded to that size, run, and composited back only through the mask;
 * pixels outside the mask keep their color (made fully opaque).
 */
object Lama {
    const val SIZE = 512

    /**
     * Symmetric reflection that repeats the edge pixel: n = 3 gives 0,1,2,2,1,0,0,1… n must be
     * positive.
     */
    private fun mirror(i: Int, n: Int): Int { val p = i % (2 * n); return if (p < n) p else 2 * n - 1 - p }

    fun run(s: OrtSession, px: IntArray, w: Int, h: Int, mask: BooleanArray): IntArray {
        // Larger crops are rejected rather than scaled.
        require(w <= SIZE && h <= SIZE && px.size == w * h && mask.size == w * h)
        // Planar CHW layout: red, green and blue planes of SIZE×SIZE, with values in 0..1.
        val img = FloatArray(3 * SIZE * SIZE)
        val msk = FloatArray(SIZE * SIZE)
        for (y in 0 until SIZE) {
            val oy = mirror(y, h)
            for (x in 0 until SIZE) {
                val i = oy * w + mirror(x, w)
                val o = y * SIZE + x
                img[o] = ((px[i] shr 16) and 0xFF) / 255f
                img[SIZE * SIZE + o] = ((px[i] shr 8) and 0xFF) / 255f
                img[2 * SIZE * SIZE + o] = (px[i] and 0xFF) / 255f
                // Only pixels inside the crop are masked here, so padding starts unmasked.
                msk[o] = if (x < w && y < h && mask[i]) 1f else 0f
            }
        }
        // Padding that mirrors masked pixels gets the mean color of the unmasked pixels and is
        // marked as mask too.
        var nk = 0; var sr = 0f; var sg = 0f; var sb = 0f
        // If every pixel is masked, nk stays 0 and the fill color is black.
        for (i in 0 until w * h) if (!mask[i]) { nk++; sr += (px[i] shr 16) and 0xFF; sg += (px[i] shr 8) and 0xFF; sb += px[i] and 0xFF }
        if (nk > 0) { sr /= nk * 255f; sg /= nk * 255f; sb /= nk * 255f }
        for (y in 0 until SIZE) for (x in 0 until SIZE) {
            if (x < w && y < h) continue
            // Reflected masked pixels would show the content being removed as unmasked input, so
            // they are filled and masked instead.
            if (mask[mirror(y, h) * w + mirror(x, w)]) {
                val o = y * SIZE + x
                img[o] = sr; img[SIZE * SIZE + o] = sg; img[2 * SIZE * SIZE + o] = sb
                msk[o] = 1f
            }
        }
        val env = Ort.env
        // Inputs are named "image" [1,3,512,512] and "mask" [1,1,512,512]. use closes the native
        // tensors even on the early return.
        OnnxTensor.createTensor(env, FloatBuffer.wrap(img), longArrayOf(1, 3, SIZE.toLong(), SIZE.toLong())).use { ti ->
            OnnxTensor.createTensor(env, FloatBuffer.wrap(msk), longArrayOf(1, 1, SIZE.toLong(), SIZE.toLong())).use { tm ->
                s.run(mapOf("image" to ti, "mask" to tm)).use { res ->
                    val t = res.get(0) as OnnxTensor
                    val fb = t.floatBuffer
                    // Read with the same planar 512×512 layout as the input.
                    val out = FloatArray(fb.remaining()); fb.get(out)
                    // Output may be in 0..1 or 0..255.
                    var mx = 0f; for (v in out) if (v > mx) mx = v
                    // A maximum of 1.5 or less is taken to mean 0..1 output.
                    val sc = if (mx <= 1.5f) 255f else 1f
                    val result = IntArray(w * h)
                    for (y in 0 until h) for (x in 0 until w) {
                        val i = y * w + x
                        // Unmasked pixels keep the source color, with alpha forced to 255.
                        if (!mask[i]) { result[i] = px[i] or (0xFF shl 24); continue }
                        val o = y * SIZE + x
                        val r = (out[o] * sc).toInt().coerceIn(0, 255)
                        val g = (out[SIZE * SIZE + o] * sc).toInt().coerceIn(0, 255)
                        val b = (out[2 * SIZE * SIZE + o] * sc).toInt().coerceIn(0, 255)
                        result[i] = b or (g shl 8) or (r shl 16) or (0xFF shl 24)
                    }
                    return result
                }
            }
        }
    }
}
