package com.solnora.ralmera.ai

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtSession
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import com.solnora.ralmera.CrashLog
import com.solnora.ralmera.Deps
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.AiStep
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.render.PhotoRenderer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.util.Random
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * On-device AI photo tools: background removal, object selection and erase fill.
 */
object AiTools {

    /** Longest edge of a fill run when no LaMa session is used. */
    const val FILL_SIZE = 1024

    private var segSession: OrtSession? = null
    private var samEngine: SamEngine? = null
    private var miganSession: OrtSession? = null
    private var lamaSession: OrtSession? = null
    // Keyed by the source bitmap so one photo encodes once across several prompts.
    private var cachedEmb: Pair<Pair<Int, Int>, SamEngine.Embedding>? = null

    /**
     * Run one AI step on the project's base photo, write its result to the
     * drafts dir and return the project with the step appended to its AI steps.
     * Null if the photo can't be decoded.
     *
     * PNG for background steps or when the project already has alpha,
     * JPEG otherwise.
     */
    @Throws(IOException::class)
    fun applyStep(
        ctx: Context,
        p: Project,
        kind: String,
        op: (Bitmap) -> Bitmap,
    ): Project? {
        val bmp = Media.decode(ctx, PhotoRenderer.baseUri(p), 4096) ?: return null
        val out = op(ensureSoftware(bmp))
        val png = kind == "background" || PhotoRenderer.hasAlpha(p)
        val name = "ai_${System.currentTimeMillis()}.${if (png) "png" else "jpg"}"
        val dir = Deps.drafts.dir(p.id).apply { mkdirs() }
        FileOutputStream(File(dir, name)).use {
            out.compress(
                if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG,
                if (png) 100 else 95,
                it,
            )
        }
        // The step records only the file name, which is relative to the project's drafts dir.
        return p.copy(updatedAt = System.currentTimeMillis(), aiSteps = p.aiSteps + AiStep(kind, name))
    }

    /**
     * Model-free enhance of the whole photo through [ImageOps.enhance].
     */
    fun enhance(src: Bitmap): Bitmap {
        val bmp = ensureSoftware(src)
        val w = bmp.width; val h = bmp.height
        val px = IntArray(w * h)
        bmp.getPixels(px, 0, w, 0, 0, w, h)
        val out = ImageOps.enhance(px, w, h)
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
    }

    /** Copy hardware or non-ARGB_8888 bitmaps to software ARGB_8888 so we can read pixels. */
    fun ensureSoftware(b: Bitmap): Bitmap {
        return if (b.config == Bitmap.Config.HARDWARE || b.config != Bitmap.Config.ARGB_8888) {
            b.copy(Bitmap.Config.ARGB_8888, false)
                ?: throw IllegalStateException("Couldn't read this picture's pixels")
        } else b
    }

    /**
     * Erase what the strokes cover. Strokes rasterize into the select-size mask.
     */
    fun erase(ctx: Context, src: Bitmap, strokes: List<Stroke>): Pair<Bitmap, Boolean> {
        val (mw, mh) = selSize(src.width, src.height)
        return eraseMask(ctx, src, rasterize(strokes, mw, mh))
    }

    /**
     * Fill the masked region: crop to the mask's bounds plus context, fill the
     * crop with LaMa, else MI-GAN, else the built-in [PatchInpaint], then
     * feather-blend the fill over the photo with matching grain.
     *
     * The Boolean tells whether an AI model made the fill.
     */
    fun eraseMask(
        ctx: Context, srcIn: Bitmap, mask: Mask, preferAi: Boolean = true,
    ): Pair<Bitmap, Boolean> {
        val src = ensureSoftware(srcIn)
        val w = src.width; val h = src.height
        // An empty mask returns the photo unchanged and reports no AI fill.
        val bounds = mask.bounds() ?: return src to false

        val scX = w.toFloat() / mask.w; val scY = h.toFloat() / mask.h
        // Bounds are in mask pixels; widen by one mask pixel before and two after, then map to
        // photo pixels. With a 4096-wide photo and a 1024-wide mask, scX = 4, so bounds[0] = 100
        // gives c0 = 396.
        val c0 = ((bounds[0] - 1) * scX).toInt().coerceIn(0, w - 1)
        val r0 = ((bounds[1] - 1) * scY).toInt().coerceIn(0, h - 1)
        val c1 = ((bounds[2] + 2) * scX).toInt().coerceIn(0, w - 1)
        val r1 = ((bounds[3] + 2) * scY).toInt().coerceIn(0, h - 1)
        // Context pad is at least 48 px, else half the longer hole side plus 16. A 400 px wide
        // hole gives pad = 216.
        val pad = 48.coerceAtLeast(((c1 - c0).coerceAtLeast(r1 - r0) / 2) + 16)
        val left = max(0, c0 - pad); val top = max(0, r0 - pad)
        // right and bot are exclusive, hence the + 1 over the inclusive c1 and r1.
        val right = minOf(w, c1 + pad + 1); val bot = minOf(h, r1 + pad + 1)
        val crop = Rect(left, top, right, bot)
        // preferAi = false skips both models and goes straight to the patch fill.
        val lamaAi: OrtSession? = if (preferAi) lama(ctx) else null
        if (lamaAi != null) {
            // LaMa gets a square crop.
            val cs = maxOf(crop.width(), crop.height())
            // Grow the short side evenly around the hole, then shift it back inside the photo at
            // an edge. The side is capped at the photo's own size, so a crop wider than a tall
            // photo stays non-square.
            if (crop.width() < cs) {
                val d = minOf(cs, w) - crop.width(); crop.left = max(0, crop.left - d / 2)
                crop.right = minOf(w, crop.left + minOf(cs, w)); crop.left = max(0, crop.right - minOf(cs, w))
            }
            if (crop.height() < cs) {
                val d = minOf(cs, h) - crop.height(); crop.top = max(0, crop.top - d / 2)
                crop.bottom = minOf(h, crop.top + minOf(cs, h)); crop.top = max(0, crop.bottom - minOf(cs, h))
            }
        }
        val cw = crop.width(); val ch = crop.height()
        // Bound the size of the fill run: 512 px for LaMa, FILL_SIZE otherwise.
        val maxRun = if (lamaAi != null) Lama.SIZE else FILL_SIZE
        // runScale never exceeds 1, so a crop is never upscaled. A 1200x900 crop with LaMa gives
        // runScale ≈ 0.427 and a 512x384 run.
        val runScale = minOf(1f, maxRun.toFloat() / maxOf(cw, ch))
        val rw = maxOf(8, (cw * runScale).roundToInt())
        val rh = maxOf(8, (ch * runScale).roundToInt())
        val crop0 = Bitmap.createBitmap(src, crop.left, crop.top, cw, ch)
        val cropBmp = if (rw != cw || rh != ch) {
            Bitmap.createScaledBitmap(crop0, rw, rh, true)
        } else {
            crop0
        }
        val local = Mask(rw, rh)
        for (y in 0 until rh) {
            // Sample each run pixel's centre: map it to photo coordinates, then into the
            // select-size mask.
            val my = (((y + 0.5f) * ch / rh + crop.top) / scY).toInt().coerceIn(0, mask.h - 1)
            for (x in 0 until rw) {
                val mx = (((x + 0.5f) * cw / rw + crop.left) / scX).toInt().coerceIn(0, mask.w - 1)
                local.bits[y * rw + x] = mask.bits[my * mask.w + mx]
            }
        }
        // Grow the hole so the paste-back seam falls outside the painted area.
        val dilated = MaskOps.dilate(local, 2f)

        val cropPixels = IntArray(rw * rh)
        cropBmp.getPixels(cropPixels, 0, rw, 0, 0, rw, rh)

        // The built-in patch fill is the fallback when no model is there or the model fails.
        val miganAi = if (preferAi && lamaAi == null) migan(ctx) else null
        val filled: IntArray? = when {
            lamaAi != null -> runCatching {
                AiGuard.run(ctx, "erase-fill") { Lama.run(lamaAi, cropPixels, rw, rh, dilated.bits) }
            }.onFailure { CrashLog.write(ctx, "AI fill failed, used built-in fill", it) }
                .getOrNull()
            miganAi != null -> runCatching {
                AiGuard.run(ctx, "erase-fill") { Migan.run(miganAi, cropPixels, rw, rh, dilated.bits) }
            }.onFailure { CrashLog.write(ctx, "AI fill failed, used built-in fill", it) }
                .getOrNull()
            else -> null
        }
        // True only when a model returned a fill. The patch fill reports false.
        val aiUsed = filled != null
        val out: IntArray = filled ?: PatchInpaint.inpaint(cropPixels, rw, rh, dilated.bits)

        val outBmp = Bitmap.createBitmap(out, rw, rh, Bitmap.Config.ARGB_8888)
        val outCropBmp = if (rw != cw || rh != ch) {
            Bitmap.createScaledBitmap(outBmp, cw, ch, true)
        } else {
            outBmp
        }
        // Feather in run space, with the fade scaled to the run.
        val alpha = MaskOps.feather(dilated, maxOf(1f, 3f * runScale))
        val alphaBmp = Bitmap.createBitmap(rw, rh, Bitmap.Config.ARGB_8888)
        // Alpha goes in the alpha channel over white RGB, so bilinear scaling to crop size carries
        // it.
        val alphaPx = IntArray(rw * rh) { val a = alpha[it].toInt() and 0xFF; (a shl 24) or 0x00FFFFFF }
        alphaBmp.setPixels(alphaPx, 0, rw, 0, 0, rw, rh)
        val alphaFull = if (rw != cw || rh != ch) {
            Bitmap.createScaledBitmap(alphaBmp, cw, ch, true)
        } else {
            alphaBmp
        }

        // Work on a mutable copy; src may be the caller's own bitmap and stays untouched.
        val dst = src.copy(Bitmap.Config.ARGB_8888, true)
            ?: throw IllegalStateException("out of memory copying the photo")

        // Compare the source's texture in a ring around the hole with the fill's
        // interior and add the missing part back as noise.
        val holeDist = MaskOps.distanceToSet(local)
        val interior = MaskOps.erode(dilated, 2f)
        val subjSigma = detailStd(src, crop.left, crop.top, cw, ch, rw, rh,
            { holeDist[it] in 3f..10f })
        // Measure the fill's texture only well inside the hole (dilated, then eroded by 2), away
        // from the blend edge.
        val flatSigma = detailStd(outCropBmp, 0, 0, cw, ch, rw, rh,
            { interior.bits[it] })
        // No grain when either side had fewer than 50 samples (-1) or the surroundings are flat.
        // With subjSigma 6 and flatSigma 2: sqrt(36 - 4) ≈ 5.66, times 0.9 ≈ 5.09. The cap of 10
        // limits grain to 9.
        val grain = if (subjSigma <= 0 || flatSigma < 0) 0f else {
            val delta = sqrt(maxOf(0f, subjSigma * subjSigma - flatSigma * flatSigma))
            minOf(delta, 10f) * 0.9f
        }
        // A fixed seed makes the same erase produce the same grain every time.
        val rng = Random(7)

        val origRow = IntArray(cw)
        val fillRow = IntArray(cw)
        val alphaRow = IntArray(cw)
        fun mix(o: Int, m: Float, f: Int, n: Float, shift: Int): Int {
            val v = m * ((f shr shift) and 0xFF) + (1 - m) * ((o shr shift) and 0xFF) + n
            return v.roundToInt().coerceIn(0, 255)
        }
        for (y in 0 until ch) {
            dst.getPixels(origRow, 0, cw, crop.left, crop.top + y, cw, 1)
            outCropBmp.getPixels(fillRow, 0, cw, 0, y, cw, 1)
            alphaFull.getPixels(alphaRow, 0, cw, 0, y, cw, 1)
            for (x in 0 until cw) {
                val m = (alphaRow[x] ushr 24) / 255f
                // Skip pixels whose feathered alpha is under about 1/255; they keep the original.
                if (m <= 0.004f) continue
                val o = origRow[x]; val f = fillRow[x]
                // Grain under 0.3 is skipped. Noise is scaled by m, so it fades out with the
                // feather.
                val n = if (grain > 0.3f) (rng.nextGaussian() * grain).toFloat() * m else 0f
                // The original pixel's alpha is kept; only RGB is blended.
                origRow[x] = (o and 0xFF000000.toInt()) or
                    (mix(o, m, f, n, 16) shl 16) or (mix(o, m, f, n, 8) shl 8) or mix(o, m, f, n, 0)
            }
            dst.setPixels(origRow, 0, cw, crop.left, crop.top + y, cw, 1)
        }
        return dst to aiUsed
    }

    /**
     * Standard deviation of the high-pass luma over the sampled pixels of the
     * [w]x[h] area at ([x0], [y0]) whose run-space index ([rw]x[rh]) passes
     * [inside]. -1 when fewer than 50 pixels were sampled.
     */
    private fun detailStd(
        bmp: Bitmap, x0: Int, y0: Int, w: Int, h: Int, rw: Int, rh: Int, inside: (Int) -> Boolean,
    ): Float {
        val rows = IntArray(w * 3)
        // Sample at most about 300 rows; columns use the same step.
        val step = max(1, h / 300)
        var n = 0
        var sum = 0.0
        var sumSq = 0.0
        fun luma(px: IntArray, i: Int): Float {
            val c = px[i]
            return (c and 0xFF) * 0.114f + (((c shr 8) and 0xFF) * 0.587f + ((c shr 16) and 0xFF) * 0.299f)
        }
        // Rows and columns start at 1 and stop one short of the edge, so the 3x3 window stays
        // inside the area.
        for (y in 1 until h - 1 step step) {
            // Map the area row to its run-space row so [inside] can index run-space masks.
            val rowBase = (y * rh / h).coerceIn(0, rh - 1) * rw
            // Skip the 3-row pixel read when no run pixel in this row passes.
            if ((0 until rw).none { inside(rowBase + it) }) continue
            bmp.getPixels(rows, 0, w, x0, y0 + y - 1, w, 3)
            for (x in 1 until w - 1 step step) {
                if (!inside((x * rw / w).coerceIn(0, rw - 1) + rowBase)) continue
                var around = 0f
                for (r in 0 until 3) {
                    for (dx in -1..1) around += luma(rows, r * w + x + dx)
                }
                // High-pass value: the centre luma minus the mean of its 3x3 block, which includes
                // the centre.
                val d = luma(rows, w + x) - around / 9f
                sum += d
                sumSq += d * d
                n++
            }
        }
        // Fewer than 50 samples are too few to trust; callers treat -1 as "unknown".
        if (n < 50) return -1f
        val mean = sum / n
        // Population variance; the clamp absorbs small negative values from float rounding.
        return sqrt(max(0.0, sumSq / n - mean * mean)).toFloat()
    }

    /** Whether the MI-GAN eraser model is on disk. */
    fun hasEraserModel(ctx: Context): Boolean = AiModels.hasFill(ctx)

    /** Whether SAM selection can run: AI is on and the select models are on disk. */
    fun selectAvailable(ctx: Context): Boolean = !AiGuard.aiOff(ctx) && AiModels.hasSelect(ctx)

    /**
     * Select what the user's loop encloses: SAM decoded from the loop and
     * refined for erasing, else the plain filled polygon.
     *
     * The returned [Selection] tells which of the two it is.
     */
    fun selectLoop(ctx: Context, bmp: Bitmap, loop: List<Pair<Float, Float>>): Selection {
        val (sw, sh) = selSize(bmp.width, bmp.height)
        // Loop points are normalized 0..1 and scaled to select-size mask pixels.
        val xs = FloatArray(loop.size) { loop[it].first * sw }
        val ys = FloatArray(loop.size) { loop[it].second * sh }
        val engine = sam(ctx)
        if (engine != null) {
            runCatching {
                val emb = embedding(ctx, engine, bmp)
                AiGuard.run(ctx, "select-decode") { engine.selectInLoop(emb, xs, ys) }
            }.onFailure { CrashLog.write(ctx, "Circle-it selection failed", it) }
                .getOrNull()
                ?.takeIf { !it.isEmpty() }
                ?.let { return Selection(MaskOps.refineForErase(it, smallPixels(bmp, sw, sh)), true) }
        }
        return Selection(MaskOps.fillPolygon(xs, ys, sw, sh), false)
    }

    /**
     * Tap selection with SAM's whole-object decode, without the erase refinement.
     * Returns null when SAM isn't available or fails.
     */
    fun selectTapRaw(ctx: Context, bmp: Bitmap, fx: Float, fy: Float): Mask? {
        val engine = sam(ctx) ?: return null
        val (sw, sh) = selSize(bmp.width, bmp.height)
        return runCatching {
            val emb = embedding(ctx, engine, bmp)
            AiGuard.run(ctx, "select-tap") { engine.selectWhole(emb, fx * sw, fy * sh) }
        }.onFailure { CrashLog.write(ctx, "Tap selection failed", it) }
            .getOrNull()
    }

    /** Tap selection from SAM, refined for erasing. Null when SAM isn't available or fails. */
    fun selectTap(ctx: Context, bmp: Bitmap, fx: Float, fy: Float): Mask? {
        val engine = sam(ctx) ?: return null
        val (sw, sh) = selSize(bmp.width, bmp.height)
        return runCatching {
            val emb = embedding(ctx, engine, bmp)
            AiGuard.run(ctx, "select-tap") { engine.selectAt(emb, fx * sw, fy * sh) }
        }.onFailure { CrashLog.write(ctx, "Tap selection failed", it) }
            .getOrNull()
            ?.let { MaskOps.refineForErase(it, smallPixels(bmp, sw, sh)) }
    }

    /** Open SAM and encode the photo ahead of selection; failures are ignored. */
    fun prepareSelect(ctx: Context, bmp: Bitmap) {
        val engine = sam(ctx) ?: return
        // Only warms the embedding cache; a later selection reuses it if the bitmap is unchanged.
        runCatching { embedding(ctx, engine, bmp) }
    }

    /** Close the eraser and select sessions and drop the cached embedding. */
    @Synchronized
    fun reset() {
        runCatching { miganSession?.close() }
        miganSession = null
        runCatching { lamaSession?.close() }
        lamaSession = null
        runCatching { samEngine?.close() }
        samEngine = null
        cachedEmb = null
    }

    // ── internals ───────────────────────────────────────────────────────────────

    /** SAM embedding of the photo at select size, reused while the bitmap is unchanged. */
    private fun embedding(ctx: Context, engine: SamEngine, bmp: Bitmap): SamEngine.Embedding {
        // The key is the object identity plus generationId, so a changed or different bitmap
        // re-encodes.
        val key = System.identityHashCode(bmp) to bmp.generationId
        cachedEmb?.let { (cachedKey, emb) -> if (cachedKey == key) return emb }
        var small = ensureSoftware(bmp)
        val (sw, sh) = selSize(small.width, small.height)
        if (sw != small.width || sh != small.height) {
            small = Bitmap.createScaledBitmap(small, sw, sh, true)
        }
        val px = IntArray(sw * sh)
        small.getPixels(px, 0, sw, 0, 0, sw, sh)
        // The cache is written only after the encode succeeds; a failed encode leaves the old
        // entry.
        val emb = AiGuard.run(ctx, "select-encode") { engine.encode(px, sw, sh) }
        cachedEmb = key to emb
        return emb
    }

    private fun migan(ctx: Context): OrtSession? {
        // Sessions open lazily and are kept only on success, so a failed open is retried on the
        // next call.
        miganSession?.let { return it }
        if (AiGuard.aiOff(ctx) || !AiModels.has(ctx, AiModels.FILL)) return null
        return runCatching { Ort.open(AiModels.file(ctx, AiModels.FILL).path, AiGuard.safeMode(ctx)) }
            .onFailure { CrashLog.write(ctx, "Eraser model didn't open", it) }
            .getOrNull()?.also { miganSession = it }
    }

    private fun lama(ctx: Context): OrtSession? {
        lamaSession?.let { return it }
        if (AiGuard.aiOff(ctx) || !AiModels.hasLama(ctx)) return null
        return runCatching { Ort.open(AiModels.file(ctx, AiModels.LAMA).path, AiGuard.safeMode(ctx)) }
            .onFailure { CrashLog.write(ctx, "Fill model (LaMa) didn't open", it) }
            .getOrNull()?.also { lamaSession = it }
    }

    private fun sam(ctx: Context): SamEngine? {
        samEngine?.let { return it }
        // Skip when AI is switched off or the select models aren't there.
        if (AiGuard.aiOff(ctx) || !AiModels.hasSelect(ctx)) return null
        return runCatching {
            val safe = AiGuard.safeMode(ctx)
            SamEngine(
                Ort.open(AiModels.file(ctx, AiModels.SELECT_ENC).path, safe),
                Ort.open(AiModels.file(ctx, AiModels.SELECT_DEC).path, safe),
            )
        }.onFailure { CrashLog.write(ctx, "Select model didn't open", it) }
            .getOrNull()?.also { samEngine = it }
    }

    /** U²-Net session for the subject matte, opened from the bundled asset. */
    private fun seg(ctx: Context): OrtSession {
        segSession?.let { return it }
        // Reads the whole bundled model into memory to open the session.
        val bytes = ctx.assets.open("models/u2netp.onnx").use { it.readBytes() }
        return Ort.open(bytes, AiGuard.safeMode(ctx)).also { segSession = it }
    }

    /** Small-side pixels (software, scaled to [mw]x[mh]) for color-aware refine. */
    private fun smallPixels(bmp: Bitmap, mw: Int, mh: Int): IntArray {
        val b = ensureSoftware(bmp).let {
            if (mw != it.width || mh != it.height) Bitmap.createScaledBitmap(it, mw, mh, true) else it
        }
        val px = IntArray(mw * mh)
        b.getPixels(px, 0, mw, 0, 0, mw, mh)
        return px
    }

    /** Longest edge of the select-size mask and the SAM encode. */
    const val SEL_SIZE = 1024

    /** Target (width, height) for the select-size mask: longest edge = [SEL_SIZE]. */
    fun selSize(w: Int, h: Int): Pair<Int, Int> {
        // The longest edge becomes SEL_SIZE, and small photos are scaled up. 4000x3000 gives s =
        // 0.256 and 1024x768; 500x300 gives 1024x614.
        val s = SEL_SIZE.toFloat() / maxOf(w, h)
        return maxOf(1, (w * s).roundToInt()) to maxOf(1, (h * s).roundToInt())
    }

    /**
     * Rasterize the user's strokes into a [Mask] at [maskW] x [maskH], the
     * select-size mask.
     */
    fun rasterize(strokes: List<Stroke>, maskW: Int, maskH: Int): Mask {
        val fb = Bitmap.createBitmap(maskW, maskH, Bitmap.Config.ALPHA_8)
        val cv = Canvas(fb)
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        for (s in strokes) {
            // Stroke width is the brush diameter in mask pixels, widened by 1.1.
            p.strokeWidth = s.radius * 2 * maskW * 1.1f
            // A one-point path draws nothing when stroked, so a tap is drawn as a filled disc.
            if (s.points.size == 1) {
                val (nx, ny) = s.points[0]
                p.style = Paint.Style.FILL
                cv.drawCircle(nx * maskW, ny * maskH, s.radius * maskW * 1.1f, p)
                p.style = Paint.Style.STROKE
            } else {
                val path = Path()
                s.points.forEachIndexed { i, (nx, ny) ->
                    val x = nx * maskW
                    if (i == 0) path.moveTo(x, ny * maskH) else path.lineTo(x, ny * maskH)
                }
                cv.drawPath(path, p)
            }
        }
        // Threshold ALPHA_8 coverage (0..255) at > 40 to a hard mask.
        val stride = fb.rowBytes
        val buf = ByteBuffer.allocate(stride * maskH)
        fb.copyPixelsToBuffer(buf)
        val data = buf.array()
        val bits = BooleanArray(maskW * maskH)
        for (i in bits.indices) {
            val x = i % maskW; val y = i / maskW
            // Coverage above 40 of 255 (about 16%) counts as masked; the faint anti-aliased fringe
            // is dropped.
            bits[i] = (data[y * stride + x].toInt() and 0xFF) > 40
        }
        return Mask(maskW, maskH, bits)
    }

    /**
     * Cut the subject out with the U²-Net matte: the photo's alpha is
     * multiplied by the matte scaled to the photo's size.
     */
    fun removeBackground(ctx: Context, srcIn: Bitmap): Bitmap {
        if (AiGuard.aiOff(ctx)) throw IllegalStateException("AI is switched off after a crash (Settings)")
        val src = ensureSoftware(srcIn)
        val matte = AiGuard.run(ctx, "remove-background") { subjectMask(ctx, src, 320) }
        val m = 320
        val alpha = Bitmap.createBitmap(m, m, Bitmap.Config.ARGB_8888)
        // The matte is row-major size², matching this m x m bitmap.
        val px = IntArray(m * m) { i ->
            // Map the matte's 0.12..0.88 band onto 0..1 alpha.
            val v = matte[i]
            // v = 0.5 gives alpha 0.5; v ≤ 0.12 gives 0 and v ≥ 0.88 gives 1.
            val a = ((v - 0.12f) / 0.76f).coerceIn(0f, 1f)
            val ch = (255f * a).roundToInt()
            (ch shl 24) or 0x00FFFFFF
        }
        alpha.setPixels(px, 0, m, 0, 0, m, m)
        // The square matte is stretched back to the photo's aspect ratio.
        val g = Bitmap.createScaledBitmap(alpha, src.width, src.height, true)
        val out = src.copy(Bitmap.Config.ARGB_8888, true)
        val w = src.width; val h = src.height
        val srcRow = IntArray(w)
        val alphaRow = IntArray(w)
        repeat(h) { y ->
            out.getPixels(srcRow, 0, w, 0, y, w, 1)
            g.getPixels(alphaRow, 0, w, 0, y, w, 1)
            // Multiply into the existing alpha, so already transparent pixels stay transparent.
            for (x in 0 until w) srcRow[x] = (srcRow[x] and 0x00FFFFFF) or ((srcRow[x] ushr 24) * (alphaRow[x] ushr 24) / 255 shl 24)
            out.setPixels(srcRow, 0, w, 0, y, w, 1)
        }
        out.setHasAlpha(true)
        return out
    }

    /**
     * Subject matte from U²-Net tiny (`u2netp`) at a square [size] input,
     * min-max normalized to 0..1, length [size]².
     */
    fun subjectMask(ctx: Context, bmp: Bitmap, size: Int = 320): FloatArray {
        val small = Bitmap.createScaledBitmap(ensureSoftware(bmp), size, size, true)
        val n = size * size
        val px = IntArray(n)
        small.getPixels(px, 0, size, 0, 0, size, size)
        // Scale channels by the brightest channel value rather than 255.
        var peak = 1f
        for (i in 0 until n) {
            val c = px[i]
            peak = maxOf(peak, maxOf(((c shr 16) and 0xFF).toFloat(), maxOf(((c shr 8) and 0xFF).toFloat(), (c and 0xFF).toFloat())))
        }
        // ImageNet per-channel mean and std.
        val mean = floatArrayOf(0.485f, 0.456f, 0.406f)
        val std = floatArrayOf(0.229f, 0.224f, 0.225f)
        // Planar NCHW layout: all red values, then green, then blue. c = 0 shifts by 16 for red.
        val input = FloatBuffer.allocate(size * 3 * size)
        for (c in 0 until 3) {
            for (i in 0 until n) {
                input.put((((px[i] shr (16 - c * 8)) and 0xFF) / peak - mean[c]) / std[c])
            }
        }
        // Rewind so the tensor reads the buffer from the start.
        input.rewind()
        val session = seg(ctx)
        val side = size.toLong()
        OnnxTensor.createTensor(Ort.env, input, longArrayOf(1L, 3L, side, side)).use { tensor ->
            session.run(mapOf(session.inputNames.first() to tensor)).use { result ->
                val outBuf = (result.get(0) as OnnxTensor).floatBuffer
                val out = FloatArray(n)
                outBuf.get(out)
                var lo = Float.MAX_VALUE
                var hi = -Float.MAX_VALUE
                for (i in 0 until n) {
                    lo = minOf(lo, out[i])
                    hi = maxOf(hi, out[i])
                }
                // The floor on the range keeps a flat model output from dividing by zero.
                val range = maxOf(1e-6f, hi - lo)
                for (i in 0 until n) out[i] = (out[i] - lo) / range
                return out
            }
        }
    }
}
