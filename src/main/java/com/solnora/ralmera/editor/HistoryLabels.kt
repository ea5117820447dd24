package com.solnora.ralmera.editor

import com.solnora.ralmera.ai.ColorEngine
import com.solnora.ralmera.ai.ImageOps
import com.solnora.ralmera.model.Area
import com.solnora.ralmera.model.AreaEdits
import com.solnora.ralmera.model.CropRect
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.model.ProEdits
import com.solnora.ralmera.model.Project
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Derives a short human label for a project revision by diffing it against the
 * revision it came from. Entries beyond the first two are counted as "+N".
 */
object HistoryLabels {

    /** The project with only an area's colour edits applied, for describing an area edit. */
    private fun withAreaEdits(p: Project, e: AreaEdits) = p.copy(
        filter = e.filter, adjust = e.adjust, pro = e.pro, crop = CropRect(),
    )

    private fun describeKind(k: OverlayKind): String = when (k) {
        OverlayKind.TEXT -> "Text"
        OverlayKind.STICKER -> "Sticker"
        OverlayKind.WATERMARK -> "Watermark"
    }

    private fun pct(v: Float): String {
        // Rounds to a whole percent. For example, 0.254 gives "+25", -0.1 gives "−10" with a true
        // minus sign, and 0 gives "0".
        val n = abs((v * 100).roundToInt())
        return (if (v > 0f) "+" else if (v < 0f) "\u2212" else "") + n
    }

    /**
     * Per-region entries describing what happened to Areas between two projects.
     * New regions are named by kind; changes to an existing region are prefixed
     * with its short label. Empty when the areas are unchanged.
     */
    fun areas(a: Project, b: Project): List<String> {
        if (a.areas == b.areas) return emptyList()
        val out = mutableListOf<String>()
        val prevById = a.areas.associateBy { it.id }
        val currById = b.areas.associateBy { it.id }
        b.areas.forEach { c ->
            val p = prevById[c.id]
            if (p == null) {
                out.add("${c.kindLabel} selected")
                return@forEach
            }
            if (p == c) return@forEach
            val tag = c.shortLabel
            // A new mark is named by its stroke (Brush / Erase) or tap rather than the kind.
            if (c.parts.size > p.parts.size) {
                // The new part count exceeds the old one, so the list is non-empty here.
                val last = c.parts.last()
                val name = when (last.kind) {
                    "brush" -> if (last.add) "Brush" else "Erase"
                    "tap" -> if (last.add) "Object added" else "Object removed"
                    else -> "${Area.kindName(last.kind)} added"
                }
                out.add("$tag: $name")
            } else if (c.parts.isEmpty() && p.parts.isNotEmpty()) {
                out.add("$tag cleared")
            } else if (c.parts != p.parts) {
                // Reached only with a non-empty parts list: equal lists skip this branch, and an
                // emptied list is handled above.
                out.add("$tag ${Area.kindName(c.parts.last().kind)} moved")
            }
            if (c.invert != p.invert) out.add("$tag inverted")
            if (c.feather != p.feather) out.add("$tag Feather ${(c.feather * 100).roundToInt()}")
            if (c.snap != p.snap) out.add("$tag snap ${if (c.snap) "on" else "off"}")
            if (c.edits != p.edits) {
                // The colour edits are described apart from blur; blur gets its own entry.
                val name = if (p.edits.copy(blur = 0f) != c.edits.copy(blur = 0f))
                    describe(withAreaEdits(a, p.edits), withAreaEdits(a, c.edits)) else null
                // "Edit" means nothing nameable changed apart from blur, so it is dropped.
                if (name != null && name != "Edit") out.add("$tag $name")
                if (c.edits.blur != p.edits.blur) out.add("$tag Blur ${(c.edits.blur * 100).roundToInt()}")
            }
        }
        // Deletions come last, in the previous revision's order.
        a.areas.forEach { p -> if (p.id !in currById) out.add("${p.shortLabel} deleted") }
        return out
    }

    fun describe(a: Project, b: Project): String {
        val parts = mutableListOf<String>()
        // Only growth in the step list counts, and it is named by the newest step's kind.
        if (b.aiSteps.size > a.aiSteps.size) {
            parts.add(when (b.aiSteps.last().kind) {
                "enhance" -> "Enhance"
                "background" -> "Remove BG"
                "clone" -> "Clone"
                "erase" -> "Remove"
                else -> "Edit"
            })
        }
        if (b.rotation != a.rotation) parts.add("Rotate")
        if (b.flipH != a.flipH) parts.add("Flip")
        val pr = a.pro
        val cr = b.pro
        // For example, 3.0 shows as "Straighten 3°" and 1.5 as "Straighten 1.5°".
        if (cr.angle != pr.angle) parts.add("Straighten ${String.format(Locale.ROOT, "%.1f", cr.angle).removeSuffix(".0")}\u00b0")
        if (cr.vTilt != pr.vTilt || cr.hTilt != pr.hTilt) parts.add("Tilt")
        if (b.crop != a.crop) parts.add("Crop")
        // A filter change together with two or more colour changes reads as one
        // applied look instead of a list of each value.
        val lookChanged = b.filter != a.filter
        val lookParamsChanged = listOf(
            cr.temp != pr.temp, cr.tint != pr.tint, cr.curves != pr.curves,
            cr.hsl != pr.hsl, b.adjust != a.adjust,
        ).count { it }
        // For example, a filter change plus new temp and contrast gives just "Look applied". A
        // filter change alone still gets its own name.
        if (lookChanged && lookParamsChanged >= 2) {
            parts.add("Look applied")
        } else {
            if (b.filter != a.filter) parts.add("Filter: ${filterName(b.filter)}")
            if (cr.temp != pr.temp) parts.add("Warmth ${pct(cr.temp)}")
            if (cr.tint != pr.tint) parts.add("Tint ${pct(cr.tint)}")
            if (cr.curves != pr.curves) parts.add("Curves")
            if (cr.hsl != pr.hsl) {
                // Only indices 0 to 7 are checked.
                val moved = (0 until 8).filter { i -> cr.band(i) != pr.band(i) }
                parts.add(
                    when {
                        moved.size == 1 -> "Color: ${ProEdits.BANDS[moved[0]]}"
                        // Bands 0 and 1 changed together read as a skin edit.
                        moved.size == 2 && 0 in moved && 1 in moved -> "Color: Skin"
                        else -> "Color"
                    },
                )
            }
            b.adjust.let { ca ->
                val pa = a.adjust
                if (ca.brightness != pa.brightness) parts.add("Brightness ${pct(ca.brightness)}")
                if (ca.contrast != pa.contrast) parts.add("Contrast ${pct(ca.contrast)}")
                if (ca.saturation != pa.saturation) parts.add("Saturation ${pct(ca.saturation)}")
                if (ca.warmth != pa.warmth) parts.add("Warmth ${pct(ca.warmth)}")
                if (ca.sharpen != pa.sharpen) parts.add("Sharpen ${pct(ca.sharpen)}")
                if (ca.vignette != pa.vignette) parts.add("Vignette ${pct(ca.vignette)}")
            }
        }
        // Strength is shown unsigned on a 0–100 scale, for example 0.6 gives 60.
        if (cr.strength != pr.strength) parts.add("Look strength ${(cr.strength * 100).roundToInt()}")
        if (cr.grain != pr.grain) parts.add("Grain ${pct(cr.grain)}")

        // Overlays are matched by id: added, removed, or otherwise changed.
        val prevById = a.overlays.associateBy { it.id }
        val currById = b.overlays.associateBy { it.id }
        val added = b.overlays.filter { it.id !in prevById }
        val removed = a.overlays.filter { it.id !in currById }
        // One addition is named by its kind. Several are only counted.
        if (added.isNotEmpty()) parts.add(if (added.size == 1) "${describeKind(added[0].kind)} added" else "${added.size} added")
        // When several overlays are removed, only the first one's kind is named.
        if (removed.isNotEmpty()) parts.add("${describeKind(removed[0].kind)} removed")
        // Edits to kept overlays are reported only when none was added or removed.
        if (added.isEmpty() && removed.isEmpty()) {
            val changed = b.overlays.filter { o -> prevById[o.id].let { it != null && it != o } }
            if (changed.isNotEmpty()) parts.add("${describeKind(changed[0].kind)} changed")
        }

        parts.addAll(areas(a, b))
        if (parts.isEmpty()) return "Edit"
        // For example, four parts give "Rotate, Crop +2".
        return if (parts.size <= 2) parts.joinToString(", ")
        else parts.take(2).joinToString(", ") + " +${parts.size - 2}"
    }

    fun filterName(id: String): String {
        // Film looks are checked before the plain filters, so an id in both gets the film look's
        // label.
        ColorEngine.FILM_LOOKS.firstOrNull { it.id == id }?.label?.let { return it }
        ImageOps.FILTERS.firstOrNull { it.id == id }?.let { return it.label }
        return "Look"
    }

    /** Label for each history index (index 0 is the pristine original). */
    fun labels(h: List<Project>): List<String> =
        h.mapIndexed { i, p -> if (i == 0) "Start" else describe(h[i - 1], p) }
}
