package com.solnora.ralmera.ai

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtSession
import java.nio.FloatBuffer

// Two-stage SAM inference. The encoder runs once per image; the decoder runs per prompt from the
// cached embedding.
//
// Coordinates are always in ORIGINAL-image pixel space; orig_im_size is passed at decode time.
class SamEngine(private val enc: OrtSession, private val dec: OrtSession) : AutoCloseable {

    /** Cached encoder output (the "embedding"); reused for every decode. */
    class Embedding(val data: FloatArray, val w: Int, val h: Int)

    /** @param px packed 0xRRGGBB pixels of the original image. @param w @param h original dims. */
    fun encode(px: IntArray, w: Int, h: Int): Embedding {
        // Images larger than 1024 px on either side are rejected.
        require(maxOf(w, h) <= AiTools.SEL_SIZE)
        require(px.size == w * h)
        /**
         * Channels are stored as raw 0..255 values in R, G, B order, with no normalisation.
         */
        val hwc = FloatBuffer.allocate(w * h * 3)
        for (i in 0 until w * h) {   // HWC layout: tensor is (h, w, 3)
            val p = px[i]
            hwc.put(((p shr 16) and 0xFF).toFloat())
            hwc.put(((p shr 8) and 0xFF).toFloat())
            hwc.put((p and 0xFF).toFloat())
        }; hwc.rewind()
        val env = Ort.env
        OnnxTensor.createTensor(env, hwc, longArrayOf(h.toLong(), w.toLong(), 3)).use { pixel ->
            val feeds = mapOf(enc.inputNames.first() to pixel)
            enc.run(feeds).use { out ->
                val buf = (out[0] as OnnxTensor).floatBuffer
                // The data is copied into a heap array so the embedding is still usable after
                // `out` is closed.
                val arr = FloatArray(buf.remaining()); buf.get(arr)
                return Embedding(arr, w, h)
            }
        }
    }

    /**
     * Decode from a cached embedding. @param coords flat [x0,y0,x1,y1,...] in original-image coords,
     * @param labels 1 = foreground click, 0 = background click. Returns candidate masks/scores.
     */
    fun decode(e: Embedding, coords: FloatArray, labels: FloatArray): List<Pair<Mask, Float>> {
        require(coords.size == labels.size * 2)
        val env = Ort.env
        val n = labels.size
        // This assumes the encoder output holds exactly 256*64*64 = 1,048,576 floats.
        val embT = OnnxTensor.createTensor(env, FloatBuffer.wrap(e.data), longArrayOf(1, 256, 64, 64))
        val coordsT = OnnxTensor.createTensor(env, FloatBuffer.wrap(coords), longArrayOf(1, n.toLong(), 2))
        val lab = OnnxTensor.createTensor(env, FloatBuffer.wrap(labels), longArrayOf(1, n.toLong()))
        val maskIn = OnnxTensor.createTensor(env, FloatBuffer.wrap(FloatArray(256 * 256)), longArrayOf(1, 1, 256, 256))
        // A has_mask_input of 0 with an all-zero 256x256 mask_input means no earlier mask is fed
        // back.
        val hasIn = OnnxTensor.createTensor(env, FloatBuffer.wrap(floatArrayOf(0f)), longArrayOf(1))
        // orig_im_size takes height first, then width.
        val imSize = OnnxTensor.createTensor(env, FloatBuffer.wrap(floatArrayOf(e.h.toFloat(), e.w.toFloat())), longArrayOf(2))
        val inputs = mapOf(
            "image_embeddings" to embT, "point_coords" to coordsT, "point_labels" to lab,
            "mask_input" to maskIn, "has_mask_input" to hasIn, "orig_im_size" to imSize)
        try {
            dec.run(inputs).use { out ->
                val masks = out[0] as OnnxTensor   // [1, nMasks, H, W] logits @ original size
                val scores = out[1] as OnnxTensor  // [1, nMasks]
                val mShape = masks.info.shape
                val nm = mShape[1].toInt(); val h = mShape[2].toInt(); val w = mShape[3].toInt()
                // The decoder must return masks at the original size given in orig_im_size.
                check(w == e.w && h == e.h) { "mask ${w}x$h vs ${e.w}x${e.h}" }
                val mb = masks.floatBuffer; val sb = scores.floatBuffer
                val res = ArrayList<Pair<Mask, Float>>(nm)
                for (k in 0 until nm) {
                    // Each mask is a contiguous w*h block of logits in row-major order, starting
                    // at k*w*h. A logit above 0 counts as foreground.
                    val bits = BooleanArray(w * h) { mb.get(k * w * h + it) > 0f }
                    res.add(Mask(w, h, bits) to sb.get(k))
                }
                return res
            }
        } finally {
            // Decoder inputs are owned here; close them after every decode so they don't leak.
            inputs.values.forEach { it.close() }
        }
    }

    /**
     * Single-click select. @return the highest-scoring candidate whose area lies between 30 px and
     * 60% of the image, or null when none does.
     */
    fun selectAt(e: Embedding, x: Float, y: Float): Mask? {
        val outs = decode(e, floatArrayOf(x, y), floatArrayOf(1f))
        val area = e.w * e.h
        // For example, a 1000x800 image allows areas from 30 to 480000 px.
        return outs.filter { it.first.area in 30..(area * 0.6).toInt() }
            .maxByOrNull { it.second }?.first
    }

    /**
     * Draw-in-loop select. The user drew an enclosed polygon as the rough fill region. Run several
     * decoder passes with MIXED prompts (box corners only, corners + loop samples as background,
     * corners + centroid, loop samples as background + centroid) and pick the candidate that best
     * matches the drawn enclosed region.
     *
     * Returns null when the loop encloses too little area or no candidate scores above zero.
     */
    fun selectInLoop(e: Embedding, xs: FloatArray, ys: FloatArray): Mask? {
        val drawn = MaskOps.fillPolygon(xs, ys, e.w, e.h)
        if (drawn.area < 30) return null
        // Band along the drawn stroke, used to score candidates against the loop's edges.
        val ring = MaskOps.strokeLoop(xs, ys, e.w, e.h, 4.5f)
        val minX = xs.min(); val maxX = xs.max()
        val minY = ys.min(); val maxY = ys.max()
        var sx = 0f; var sy = 0f; var cnt = 0
        val w = e.w; val h = e.h
        for (y in 0 until h) for (x in 0 until w) if (drawn.bits[y * w + x]) { sx += x; sy += y; cnt++ }
        val cx = sx / cnt; val cy = sy / cnt
        // About a dozen evenly spaced points taken along the loop.
        val step = (xs.size / 12).coerceAtLeast(1)
        val loopPts = ArrayList<Float>(); var k = 0
        while (k < xs.size) { loopPts.add(xs[k]); loopPts.add(ys[k]); k += step }
        val loopCount = loopPts.size / 2
        // Labels 2 and 3 mark the top-left and bottom-right box corners in SAM's prompt encoding.
        // 0 is background and 1 is foreground.
        val promptSets = listOf(
            Pair(listOf(minX, minY, maxX, maxY), listOf(2f, 3f)),                       // corners only
            Pair(listOf(minX, minY, maxX, maxY) + loopPts, listOf(2f, 3f) + List(loopCount) { 0f }),   // corners + loop samples (- bg)
            Pair(listOf(minX, minY, maxX, maxY) + listOf(cx, cy), listOf(2f, 3f, 1f)),  // corners+centroid (+fg)
            Pair(loopPts + listOf(cx, cy),
                 List(loopCount) { 0f } + 1f))                                         // samples (- bg) + centroid (+fg)
        // bestScore starts at 0, so only a positive lassoScore can win. If nothing scores above 0,
        // best stays null.
        var best: Mask? = null; var bestScore = 0f
        val resolved = ArrayList<Mask>()
        for ((pts, lab) in promptSets) {
            for ((m, s) in decode(e, pts.toFloatArray(), lab.toFloatArray())) {
                resolved.add(m)
                val score = MaskOps.lassoScore(m, drawn, ring, s)
                if (score > bestScore) { bestScore = score; best = m }
            }
        }
        // Gap completion: erode the best candidate, spread foreground points over it and decode again
        // with the box corners; every candidate seen is then offered to completeWithVariants.
        best?.let { shape ->
            val fit = MaskOps.erode(shape, 3f)
            // Fall back to the un-eroded shape when erosion leaves too little.
            val target = if (fit.area > 20) fit else shape
            val spread = MaskOps.spreadPoints(target, 6)
            if (spread.isNotEmpty()) {
                // spread is a flat x,y list, so it contributes spread.size/2 foreground labels.
                for ((m, _) in decode(e, (listOf(minX, minY, maxX, maxY) + spread).toFloatArray(),
                    (listOf(2f, 3f) + List(spread.size / 2) { 1f }).toFloatArray())) resolved.add(m)
            }
            best = MaskOps.completeWithVariants(shape, resolved, drawn, ring)
        }
        return best
    }

    fun selectWhole(e: Embedding, x: Float, y: Float): Mask? {
        val area = e.w * e.h
        val c = decode(e, floatArrayOf(x, y), floatArrayOf(1f))
            .filter { it.first.area in 30..(area * 0.6).toInt() && it.first.get(x.toInt(), y.toInt()) }
        val bestScore = c.maxOfOrNull { it.second } ?: return null
        // For example, scores of 0.95, 0.88 and 0.80 keep the first two, and the larger of those
        // two wins.
        return c.filter { it.second >= bestScore - 0.10f }
            .maxByOrNull { it.first.area }?.first
    }

    /**
     * Each close is wrapped separately, so a failure closing the encoder still lets the decoder
     * close.
     */
    override fun close() { runCatching { enc.close() }; runCatching { dec.close() } }
}
