package com.solnora.ralmera.render

import android.graphics.Bitmap
import com.solnora.ralmera.ai.ColorEngine
import com.solnora.ralmera.ai.MaskMath
import com.solnora.ralmera.ai.SoftMask
import com.solnora.ralmera.model.Area
import com.solnora.ralmera.model.AreaEdits
import com.solnora.ralmera.model.MaskPart
import com.solnora.ralmera.model.Project
import java.util.LinkedHashMap

/** Per-area edits, drawn through each area's mask. */
object AreaRender {
    /**
     * accessOrder=true makes every get move the entry to the tail, so removeEldestEntry drops the
     * least recently used entry once size exceeds max. The map is not synchronized; every use
     * below holds the lock on this object.
     */
    class Lru<K, V>(val max: Int) : LinkedHashMap<K, V>(16, 0.75f, true) {
        public override fun removeEldestEntry(entry: MutableMap.MutableEntry<K, V>) = size > max
    }
    private val files = Lru<String, SoftMask?>(24)     // project/name -> mask
    private val masks = Lru<List<Any?>, SoftMask>(6)   // composed masks
    private val weights = Lru<List<Any?>, ByteArray>(8) // frame-space weights
    private val guides = Lru<List<Any?>, FloatArray>(3) // packed planes
    private val luts = Lru<AreaEdits, ColorEngine.Lut>(8)

    /** The packed planes of [b] at working resolution, cached per bitmap. */
    private fun guide(b: Bitmap, w: Int, h: Int): FloatArray {
        val key = listOf(System.identityHashCode(b), b.generationId, w, h)
        // Lookup and store are locked separately and the planes are built unlocked, so two threads
        // may both build them; the later store wins.
        synchronized(this) { guides[key] }?.let { return it }
        val small = Bitmap.createScaledBitmap(b, w, h, true)
        val px = IntArray(w * h); small.getPixels(px, 0, w, 0, 0, w, h)
        val g = MaskMath.planes(px)
        synchronized(this) { guides[key] = g }
        return g
    }

    /**
     * warmth and vTilt are zeroed before building, so the LUT carries only the remaining
     * colour edits.
     */
    private fun lut(e: AreaEdits): ColorEngine.Lut = synchronized(this) { luts[e] }
        ?: ColorEngine.build(
            e.filter,
            e.adjust.copy(warmth = 0f),
            e.pro.colorOnly().copy(vTilt = 0f),
        ).also { synchronized(this) { luts[e] = it } }

    /** Whether the clamped sample at ([x], [y]) lies inside the mask. */
    private fun insideAt(bs: ByteArray, h: Int, w: Int, x: Int, y: Int): Boolean {
        // Out-of-range coordinates clamp to the border pixel; 128 and above counts as inside.
        val v = bs[y.coerceIn(0, h - 1) * w + x.coerceIn(0, w - 1)].toInt() and 255
        return v >= 128
    }

    fun apply(px: IntArray, w: Int, h: Int, base: Bitmap, p: Project) {
        for (area in p.areas) {
            if (area.edits.isIdentity || area.parts.isEmpty()) continue
            val m = weights(p, area, base)
            // Weights sized for another frame cannot be blended pixel for pixel, so that area is
            // skipped.
            if (m.size != px.size) continue
            val e = area.edits
            // The copy lets px keep the unedited pixels until the blend mixes the two by weight.
            var corrected = px.copyOf()
            // Colour over the whole frame, then blur, then blend through the weights.
            if (!e.colorIdentity) ColorEngine.apply(corrected, lut(e))
            if (e.blur > 0f) corrected = MaskMath.areaBlur(corrected, w, h, e.blur, m)
            MaskMath.blend(px, corrected, m)
        }
    }

    fun clear() { synchronized(this) { files.clear(); masks.clear(); weights.clear(); guides.clear(); luts.clear() } }

    /** Remember a mask saved to disk this session, so its first use is instant. */
    @Synchronized fun remember(p: Project, name: String, m: SoftMask) {
        files[p.id + "/" + name] = m
    }

    fun newName(kind: String) = "mask-$kind-${System.currentTimeMillis()}-${(Math.random() * 1e6).toInt()}.cwm"

    /**
     * An empty file name means the part has no saved mask, so there is nothing to read or cache.
     */
    fun partMask(p: Project, part: MaskPart): SoftMask? {
        if (part.file.isEmpty()) return null
        val key = p.id + "/" + part.file
        // containsKey is checked rather than the value because a failed read is cached as null, so
        // an unreadable file is not read again on every call.
        synchronized(this) { if (files.containsKey(key)) return files[key] }
        val m = MaskFiles.read(MaskFiles.file(p.id, part.file))
        synchronized(this) { files[key] = m }
        return m
    }

    fun mask(p: Project, area: Area, base: Bitmap): SoftMask {
        val (w, h) = MaskMath.size(base.width, base.height)
        // Only snap areas depend on the base pixels, so only they key on the bitmap's identity and
        // generationId; other areas share one mask per size.
        val key = listOf(p.id, area.maskKey, w, h, if (area.snap) System.identityHashCode(base) to base.generationId else null)
        synchronized(this) { masks[key] }?.let { return it }
        val m = MaskMath.compose(area, w, h, { partMask(p, it) }) { guide(base, w, h) }
        synchronized(this) { masks[key] = m }
        return m
    }

    /** The mask as weights in the oriented frame, one byte per output pixel. */
    fun weights(p: Project, area: Area, base: Bitmap): ByteArray {
        // Weights live in the output frame, so anything that moves or reshapes that frame
        // (rotation, flip, crop, angle, tilts) is part of the key.
        val key = listOf(p.id, area.maskKey, base.width, base.height,
            if (area.snap) System.identityHashCode(base) to base.generationId else null,
            p.rotation, p.flipH, p.crop, p.pro.angle, p.pro.vTilt, p.pro.hTilt)
        synchronized(this) { weights[key] }?.let { return it }
        val m = mask(p, area, base)
        // Coverage becomes an opaque grey, e.g. 0.5 gives 0.5*255+0.5 = 128.
        val gray = IntArray(m.w * m.h) { i ->
            val g = (m.v[i].coerceIn(0f, 1f) * 255f + 0.5f).toInt()
            (0xFF shl 24) or (g shl 16) or (g shl 8) or g
        }
        var b = Bitmap.createBitmap(gray, m.w, m.h, Bitmap.Config.ARGB_8888)
        if (b.width != base.width || b.height != base.height)
            b = Bitmap.createScaledBitmap(b, base.width, base.height, true)
        // So the mask lines up with the picture when the straighten is on, it
        // travels with the view, the same transform the photo itself takes.
        val shown = PhotoRenderer.geometry(b, p)
        val sw = shown.width; val sh = shown.height
        val out = ByteArray(sw * sh)
        val row = IntArray(sw)
        for (y in 0 until sh) {
            shown.getPixels(row, 0, sw, 0, y, sw, 1)
            // All three channels hold the same grey, so the green byte alone is the weight.
            for (x in 0 until sw) out[y * sw + x] = ((row[x] shr 8) and 0xFF).toByte()
        }
        synchronized(this) { weights[key] = out }
        return out
    }

    /** A selected area for the screen while editing: a tint faded by coverage,
     *  with the mask's contour drawn in white. */
    fun overlay(p: Project, area: Area, base: Bitmap, vw: Int, vh: Int): Bitmap? {
        val bs = weights(p, area, base)
        // Returns null when the weights do not match the view size.
        if (bs.size != vw * vh) return null
        val px = IntArray(bs.size)
        // e.g. a 3000-pixel long side gives 3000/700 = 4; anything under 1400 gives 1.
        val pad = maxOf(1, maxOf(vw, vh) / 700) // sampling offset of the contour test
        for (y in 0 until vh) for (x in 0 until vw) {
            val v = bs[y * vw + x].toInt() and 255
            val inside = v >= 128
            // A contour where the test flips within [pad] of here.
            val edge = insideAt(bs, vh, vw, x - pad, y) != inside ||
                insideAt(bs, vh, vw, x + pad, y) != inside ||
                insideAt(bs, vh, vw, x, y - pad) != inside ||
                insideAt(bs, vh, vw, x, y + pad) != inside
            // Contour in near-opaque white; elsewhere pink faded by coverage.
            px[y * vw + x] = if (edge) 0xE6FFFFFF.toInt()
                else ((0x8C * v / 255) shl 24) or 0xBF1E5E
        }
        return Bitmap.createBitmap(px, vw, vh, Bitmap.Config.ARGB_8888)
    }
}
