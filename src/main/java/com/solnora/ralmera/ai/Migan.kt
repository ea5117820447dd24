package com.solnora.ralmera.ai

import ai.onnxruntime.OnnxJavaType
import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtSession
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * MI-GAN.
 *
 * Input  : packed ARGB + boolean mask (true = hole to fill), both width*height.
 * Output : packed ARGB of the inpainted bitmap (opaque).
 *
 * Closes every tensor / output it creates.
 */
object Migan {

    fun run(session: OrtSession, px: IntArray, width: Int, height: Int, mask: BooleanArray): IntArray {
        require(px.size == width * height && mask.size == width * height)
        val env = Ort.env
        val total = width * height

        // image tensor: uint8 RGB, NCHW — channel planes of the bitmap
        val imgBytes = ByteBuffer.allocateDirect(3 * total).order(ByteOrder.nativeOrder())
        for (c in 0 until 3) {
            // Shifts 16, 8, 0 give the red, green and blue planes; toByte keeps the low 8 bits,
            // dropping alpha.
            val shift = 16 - 8 * c
            for (i in 0 until total) imgBytes.put((px[i] shr shift).toByte())
        }
        // The puts left the position at the end; rewind so the tensor sees the buffer from index
        // 0.
        imgBytes.rewind()

        // mask tensor: uint8 {255 = known, 0 = hole}
        val maskBytes = ByteBuffer.allocateDirect(total).order(ByteOrder.nativeOrder())
        // Inverted: a true hole becomes 0 and a kept pixel 255.
        for (i in 0 until total) maskBytes.put((if (mask[i]) 0 else 255).toByte())
        maskBytes.rewind()

        val shape4 = longArrayOf(1, 3, height.toLong(), width.toLong())
        val shape1 = longArrayOf(1, 1, height.toLong(), width.toLong())
        OnnxTensor.createTensor(env, imgBytes, shape4, OnnxJavaType.UINT8).use { imgT ->
            OnnxTensor.createTensor(env, maskBytes, shape1, OnnxJavaType.UINT8).use { maskT ->
                session.run(mapOf("image" to imgT, "mask" to maskT)).use { results ->
                    val out = results.get(0) as OnnxTensor
                    val shape = out.info.shape            // [1, 3, H, W]
                    // The plane offsets below need the output to match the input size; any other
                    // shape fails here.
                    check(shape.size == 4 && shape[1] == 3L && shape[2] == height.toLong() && shape[3] == width.toLong()) {
                        "MI-GAN output ${shape.joinToString()}"
                    }
                    val ob = out.byteBuffer
                    val result = IntArray(total)
                    for (i in 0 until total) {
                        // Absolute get ignores the buffer position; and 0xFF undoes sign
                        // extension, so byte -56 reads as 200.
                        val r = ob.get(i).toInt() and 0xFF
                        val g = ob.get(total + i).toInt() and 0xFF
                        val b = ob.get(2 * total + i).toInt() and 0xFF
                        result[i] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
                    }
                    // Paste exact originals over kept pixels.
                    for (i in 0 until total) if (!mask[i]) result[i] = px[i] or (0xFF shl 24)
                    return result
                }
            }
        }
    }
}
