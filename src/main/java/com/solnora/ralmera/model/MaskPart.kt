/*
 * Converts one mask ingredient to and from a JSONObject with short keys ("k", "f", "r", "s");
 * fromJson reads back the same keys toJson writes, and isAi flags whether the kind is an AI
 * selection.
 */
package com.solnora.ralmera.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * One ingredient of a mask: an AI selection (backed by a file) or a hand-drawn shape.
 */
data class MaskPart(
    val kind: String,            // "subject"|"background"|"sky"|"tap" are AI kinds
    val add: Boolean = true,
    val file: String = "",
    val pts: List<Float> = emptyList(), // stroke points, interleaved
    val radius: Float = 0f,
    val soft: Float = 0.5f,
    val x0: Float = 0f, val y0: Float = 0f, val x1: Float = 0f, val y1: Float = 0f,
    val fade: Float = 0.5f,
) {
    /**
     * True only for an exact, case-sensitive match with AI_KINDS, so "Sky" does not count.
     */
    val isAi get() = kind in AI_KINDS

    /**
     * Points go into one flat array as doubles, and fromJson turns them back into floats.
     */
    fun toJson() = JSONObject().put("k", kind).put("add", add).put("f", file)
        .put("pts", JSONArray(pts.map { it.toDouble() }))
        .put("r", radius).put("s", soft)
        .put("x0", x0).put("y0", y0).put("x1", x1).put("y1", y1).put("fade", fade)

    companion object {
        val AI_KINDS = setOf("subject", "background", "sky", "tap")

        // Only "k" is required, since getString throws when it is missing; other absent keys take
        // the constructor defaults, such as add true and soft and fade 0.5.
        fun fromJson(o: JSONObject): MaskPart {
            val pa = o.optJSONArray("pts")
            return MaskPart(
                kind = o.getString("k"), add = o.optBoolean("add", true), file = o.optString("f", ""),
                pts = pa?.let { a -> List(a.length()) { a.optDouble(it).toFloat() } } ?: emptyList(),
                radius = o.optDouble("r", 0.0).toFloat(), soft = o.optDouble("s", 0.5).toFloat(),
                x0 = o.optDouble("x0", 0.0).toFloat(), y0 = o.optDouble("y0", 0.0).toFloat(),
                x1 = o.optDouble("x1", 0.0).toFloat(), y1 = o.optDouble("y1", 0.0).toFloat(), fade = o.optDouble("fade", 0.5).toFloat(),
            )
        }
    }
}
