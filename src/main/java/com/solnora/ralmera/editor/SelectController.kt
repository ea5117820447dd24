package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import com.solnora.ralmera.CrashLog
import com.solnora.ralmera.ai.GeoMap
import com.solnora.ralmera.ai.SelectAi
import com.solnora.ralmera.ai.SoftMask
import com.solnora.ralmera.model.Area
import com.solnora.ralmera.model.AreaEdits
import com.solnora.ralmera.model.MaskPart
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.render.AreaRender
import com.solnora.ralmera.render.MaskFiles
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Drives the "Select" tab.
 *
 * Where an area already exists and is in play, a new mark joins it (Add) or is carved
 * out of it (Subtract) as one more part; otherwise the mark starts a new one.
 */
class SelectController(
    val sel: SelectState,
    val draft: Draft,
    val ctx: Context,
    val scope: CoroutineScope,
    val base: () -> Bitmap?,
    /** Size the preview is shown at, to turn brush widths into base-image pixels. */
    val shownSize: () -> Pair<Int, Int>?,
    val note: (String) -> Unit,
) {
    val p: Project get() = draft.project

    /** The active area, if one is selected and still exists. */
    fun current(pp: Project = p): Area? = pp.areas.firstOrNull { it.id == sel.areaId }

    /** Folds [f] into the active area's edits; does nothing when there is none. */
    fun edits(f: (AreaEdits) -> AreaEdits) {
        val a = current() ?: return
        updateArea(a.id) { it.copy(edits = f(it.edits)) }
    }

    /** Adds [part] to the open area, or starts a fresh one if nothing is selected. */
    fun addPart(part: MaskPart, coalesce: Boolean = true) {
        val a = current()
        if (a == null) {
            // A subtract mark with no area in play has nothing to carve from, so it is refused.
            if (part.add) {
                val id = newId()
                // n is one above the highest existing n, starting at 1. Numbers below the highest
                // are never reused.
                val area = Area(
                    id = id, n = (p.areas.maxOfOrNull { it.n } ?: 0) + 1,
                    parts = listOf(part),
                    feather = if (part.kind == "linear" || part.kind == "radial") 0f else 0.12f,
                )
                draft.update(coalesce) { pp -> pp.copy(areas = pp.areas + area) }
                sel.areaId = area.id
            } else {
                note("Select something first, then take away from it")
            }
            return
        }
        updateArea(a.id, coalesce) { it.copy(parts = it.parts + part) }
    }

    // ───────────────────────────────── objects ─────────────────────────────────

    /** Finds the subject, the background or the sky. */
    fun find(kind: String) {
        val bmp = base() ?: return
        // Only one AI task runs at a time. A second request while busy is dropped, not queued.
        if (sel.busy != null) return
        sel.how = null
        sel.busy = when (kind) {
            "sky" -> "Finding the sky…"
            "background" -> "Finding the background…"
            else -> "Finding the subject…"
        }
        scope.launch {
            val found = withContext(Dispatchers.Default) {
                runCatching {
                    if (kind == "sky") SelectAi.sky(ctx, bmp) else SelectAi.subject(ctx, bmp)
                }.onFailure {
                    CrashLog.write(ctx, "Select $kind failed", it)
                }
            }
            // Cleared before any result is checked, so every failure path below also frees the
            // busy slot.
            sel.busy = null
            val mask = found.getOrElse {
                note("Couldn't find it. Try Tap object or Brush.")
                return@launch
            }
            if (mask == null) {
                note(if (kind == "sky") "No sky found" else "Nothing found")
                return@launch
            }
            // Save off the main thread.
            val maskKind = if (kind == "background") "subject" else kind
            val file = withContext(Dispatchers.IO) { runCatching { saveMask(maskKind, mask) }.getOrNull() }
            if (file == null) { note("Couldn't save the selection. Try again."); return@launch }
            addPart(MaskPart(kind = kind, file = file))
        }
    }

    /** Selects the object under a tap on the preview. */
    fun tapAt(x: Float, y: Float) {
        val bmp = base() ?: return
        if (sel.busy != null) return
        if (!SelectAi.tapAvailable(ctx)) {
            note("Tap object needs its free AI part. Tap Get it below.")
            return
        }
        val (nx, ny) = GeoMap.toBase(p, bmp.width, bmp.height, x, y)
        // Off the preview: a touch on the black border is not a tap on the thing.
        if (nx !in 0f..1f || ny !in 0f..1f) return
        // Read before launching, so flipping minus during the AI call doesn't change whether this
        // tap adds or subtracts.
        val minus = sel.minus
        // Checked before launching, so no AI work is spent on a subtraction with nothing to
        // subtract from.
        if (minus && current() == null) {
            note("Select something first, then take away from it"); return
        }
        sel.busy = "Finding it…"
        scope.launch {
            val mask = withContext(Dispatchers.Default) {
                runCatching { SelectAi.tap(ctx, bmp, nx, ny) }.getOrNull()
            }
            sel.busy = null
            if (mask == null) { note("Nothing found there. Try another spot or Brush."); return@launch }
            val file = withContext(Dispatchers.IO) {
                runCatching { saveMask("tap", mask) }.getOrNull()
            } ?: run { note("Couldn't save the selection. Try again."); return@launch }
            addPart(MaskPart(kind = "tap", add = !minus, file = file, pts = listOf(nx, ny)))
        }
    }

    /** Paints across the preview; each stroke is one part. */
    fun brush(pts: List<Offset>) {
        val bmp = base() ?: return
        if (pts.isEmpty()) return
        val flat = pts.flatMap { v ->
            val (nx, ny) = GeoMap.toBase(p, bmp.width, bmp.height, v.x, v.y)
            listOf(nx, ny)
        }
        val s = shownSize()
        // The brush width is scaled by the ratio of longest sides. For example, shown 1080 against
        // base 4320 gives 0.25, so size 40 becomes bsize 10. With no shown size the scale stays at
        // 1.
        val scale = if (s != null) maxOf(s.first, s.second).toFloat() / maxOf(bmp.width, bmp.height) else 1f
        addPart(MaskPart(
            kind = "brush", add = !sel.erase,
            pts = flat, radius = sel.size * scale, soft = sel.soft,
        ))
    }

    /**
     * Places a gradient between two points of the preview. Unless [fresh], it re-aims the
     * gradient part being edited in place; otherwise it is added as a new part.
     */
    fun gradient(start: Offset, end: Offset, fresh: Boolean) {
        val bmp = base() ?: return
        val (sx, sy) = GeoMap.toBase(p, bmp.width, bmp.height, start.x, start.y)
        val (ex, ey) = GeoMap.toBase(p, bmp.width, bmp.height, end.x, end.y)
        val part = MaskPart(
            kind = sel.grad,
            x0 = sx, y0 = sy, x1 = ex, y1 = ey, fade = 0.6f,
        )
        val a = current()
        if (!fresh && a != null) {
            val size = a.parts.size
            // A stale or unset index falls through and adds a new part instead of editing one.
            if (sel.gradIndex in 0 until size) {
                val index = sel.gradIndex
                updateArea(a.id) { ar ->
                    ar.copy(parts = ar.parts.mapIndexed { i, m ->
                        if (i == index) m.copy(x0 = sx, y0 = sy, x1 = ex, y1 = ey) else m
                    })
                }
                return
            }
        }
        addPart(part)
        // Points at the part just appended. A fresh area holds one part, giving 0; with no area
        // afterward it also falls back to 0.
        sel.gradIndex = (current()?.parts?.size ?: 1) - 1
    }

    /** Finishes the area being made. */
    fun newArea() { sel.areaId = null; sel.editing = false; sel.how = null }

    /** Deletes the active area. */
    fun deleteArea() {
        val a = current() ?: return
        draft.update(coalesce = true) { pp -> pp.copy(areas = pp.areas.filterNot { it.id == a.id }) }
        // Falls back to the first area in p, or none when the list is empty.
        sel.areaId = p.areas.firstOrNull()?.id
        sel.editing = false
    }

    // ─────────────────────────────── internals ───────────────────────────────

    fun updateArea(id: String, coalesce: Boolean = false, f: (Area) -> Area) {
        draft.update(coalesce) { pp ->
            pp.copy(areas = pp.areas.map { if (it.id == id) f(it) else it })
        }
    }

    /**
     * Base-36 milliseconds plus a random 0–9999 suffix. Two ids can match only within the same
     * millisecond.
     */
    private fun newId() = "a${System.currentTimeMillis().toString(36)}${(Math.random() * 10000).toInt()}"

    /** Persists an area's mask as a file and registers the render reference. */
    @Throws(IOException::class)
    private fun saveMask(kind: String, mask: SoftMask): String {
        val name = AreaRender.newName(kind)
        // If the write throws, the IOException reaches the caller and the mask is never
        // remembered.
        MaskFiles.write(MaskFiles.file(p.id, name), mask)
        AreaRender.remember(p, name, mask)
        return name
    }
}
