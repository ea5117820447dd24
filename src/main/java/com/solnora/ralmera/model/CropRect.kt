package com.solnora.ralmera.model

import org.json.JSONObject

/**
 * Crop window in normalised coordinates (0..1), plus the aspect it was authored in.
 */
data class CropRect(
    val left: Float = 0f,
    val top: Float = 0f,
    val right: Float = 1f,
    val bottom: Float = 1f,
    /** Aspect ratio (w/h) the rect enforces, or 0 for a free/custom crop. */
    val ratio: Float = 0f,
) {
    /**
     * Edges lying beyond 0..1 also count as full.
     */
    val isFull: Boolean get() = left <= 0f && top <= 0f && right >= 1f && bottom >= 1f

    /**
     * These keys must match the ones fromJson reads.
     */
    fun toJson(): JSONObject =
        JSONObject().put("l", left).put("t", top).put("r", right).put("b", bottom).put("a", ratio)

    /**
     * A null object gives the full frame. Non-numeric values also fall back to the defaults, as
     * optDouble does.
     */
    companion object {
        // Absent keys fall back to the default edges.
        fun fromJson(o: JSONObject?): CropRect = if (o == null) CropRect() else CropRect(
            left = o.optDouble("l", 0.0).toFloat(),
            top = o.optDouble("t", 0.0).toFloat(),
            right = o.optDouble("r", 1.0).toFloat(),
            bottom = o.optDouble("b", 1.0).toFloat(),
            ratio = o.optDouble("a", 0.0).toFloat(),
        )
    }
}
