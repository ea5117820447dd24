package com.solnora.ralmera.model

import org.json.JSONArray
import org.json.JSONObject

/** A selection region built from one or more [MaskPart]s. `n` is the number shown in
 *  the area's labels ("Area 2"). */
data class Area(
    val id: String,
    val n: Int,
    val parts: List<MaskPart> = emptyList(),
    /** Mask is inverted. */
    val invert: Boolean = false,
    /** Edge feather. */
    val feather: Float = 0.20f,
    /** Snap the mask to edges. */
    val snap: Boolean = false,
    /** Per-area edits: a filter, the tuning sliders, a Pro pass and a blur. */
    val edits: AreaEdits = AreaEdits()
) {
    /** Key of this area's mask — the parts plus the invert/feather/snap flags
     *  (edits don't affect the mask). */
    val maskKey: List<Any?> get() = listOf(parts, invert, feather, snap)

    /** Kind name of the first added part, or "Area". */
    val kindLabel: String
        get() = (parts.firstOrNull { it.add }?.kind)?.let(::kindName) ?: "Area"

    // e.g. "Area 2 – Subject"
    val label: String get() = "Area $n – $kindLabel"
    val shortLabel: String get() = "Area $n"

    /**
     * Feather goes out as a double and comes back through toFloat, which restores the same Float.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("n", n)
        .put("parts", JSONArray().apply { parts.forEach { put(it.toJson()) } })
        .put("invert", invert)
        .put("feather", feather.toDouble())
        .put("snap", snap)
        .put("edits", edits.toJson())

    companion object {
        // "id" is required and throws if absent. "n" defaults to 1 and feather to 0.20, matching
        // the constructor defaults.
        fun fromJson(o: JSONObject): Area {
            val partsArr = o.optJSONArray("parts")
            val parts = if (partsArr == null) emptyList() else {
                val list = ArrayList<MaskPart>()
                for (i in 0 until partsArr.length()) {
                    val partObj = partsArr.optJSONObject(i) ?: continue
                    // A malformed part is dropped instead of failing the whole area, so the mask
                    // can quietly lose pieces.
                    list.add(runCatching { MaskPart.fromJson(partObj) }.getOrNull() ?: continue)
                }
                list
            }
            return Area(
                id = o.getString("id"),
                n = o.optInt("n", 1),
                parts = parts,
                invert = o.optBoolean("invert", false),
                feather = o.optDouble("feather", 0.20).toFloat(),
                snap = o.optBoolean("snap", false),
                edits = AreaEdits.fromJson(o.optJSONObject("edits"))
            )
        }

        /** Safe parse of an `areas` list — skips entries that fail to parse. */
        fun listFromJson(arr: JSONArray?): List<Area> {
            if (arr == null) return emptyList()
            val out = ArrayList<Area>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                // Non-object entries and areas that throw, for instance without "id", are skipped.
                // The result can be shorter than the input, and indices shift.
                out.add(runCatching { fromJson(o) }.getOrNull() ?: continue)
            }
            return out
        }

        // Unknown kinds map to "Area", so such an area's label reads "Area 3 – Area".
        fun kindName(k: String): String = when (k) {
            "background" -> "Background"; "subject" -> "Subject"
            "sky" -> "Sky"; "linear" -> "Gradient"; "radial" -> "Radial"
            "tap" -> "Object"; "brush" -> "Brush"
            else -> "Area"
        }
    }
}
