/*
 * Keeps 4-connected regions above 0.5 that are large and sit high in the frame. It returns null
 * when too little confident sky remains. Otherwise it adds a dilated border whose values are
 * capped at 0.5.
 */
package com.solnora.ralmera.ai

object SkyOps {
    fun clean(prob: FloatArray, w: Int, h: Int): FloatArray? {
        val n = w * h
        val hit = BooleanArray(n) { prob[it] > 0.5f }
        val label = IntArray(n) { -1 }; val big = BooleanArray(n)
        val stack = IntArray(n)
        var total = 0; var conf = 0f
        for (seed in 0 until n) {
            if (!hit[seed] || label[seed] >= 0) continue
            var sp = 0
            // Labeling on push means each pixel enters the stack once, so n slots suffice.
            fun push(i: Int) { if (hit[i] && label[i] < 0) { label[i] = seed; stack[sp++] = i } }
            push(seed); label[seed] = seed
            val comp = ArrayList<Int>()
            var rowSum = 0L
            while (sp > 0) {
                val i = stack[--sp]; comp.add(i)
                val y = i / w
                rowSum += y
                if (i % w > 0) push(i - 1); if (i % w < w - 1) push(i + 1)
                if (y > 0) push(i - w); if (y < h - 1) push(i + w)
            }
            // Mean row of the component relative to the image height.
            val meanRowFrac = rowSum.toFloat() / comp.size / h
            // For 1000×750, a component needs 3750 pixels and a mean row under 525.
            if (comp.size >= n * 0.005f && meanRowFrac < 0.7f) {
                comp.forEach { big[it] = true; conf += prob[it] }; total += comp.size
            }
        }
        // Rejects when kept pixels are under 2% of the image or their mean probability is under
        // 0.6.
        if (total < n * 0.02f || conf / maxOf(1, total) < 0.6f) return null
        val mask = MaskOps.dilate(Mask(w, h, big), maxOf(2f, maxOf(w, h) * 0.006f))
        // Kept pixels keep their probability, while the dilated ring is capped at 0.5.
        return FloatArray(n) { i -> if (big[i]) prob[i] else if (mask.bits[i]) minOf(prob[i], 0.5f) else 0f }
    }
}
