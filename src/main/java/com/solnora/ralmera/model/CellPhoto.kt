/*
 * Holds one collage cell's photo URI with its zoom and pan, and converts it to and from a
 * JSONObject.
 */
package com.solnora.ralmera.model

import org.json.JSONException
import org.json.JSONObject

/**
 * The photo shown in one collage cell, with its own zoom and pan.
 */
data class CellPhoto(
    val uri: String,
    val zoom: Float = 1f,
    val panX: Float = 0f,
    val panY: Float = 0f
) {
    @Throws(JSONException::class)
    fun toJson(): JSONObject =
        JSONObject().put("uri", uri).put("zoom", zoom.toDouble())
            .put("panX", panX.toDouble()).put("panY", panY.toDouble())

    companion object {
        // Missing zoom or pan keys fall back to the constructor defaults of 1 and 0, but a missing
        // uri throws JSONException.
        @Throws(JSONException::class)
        fun fromJson(o: JSONObject): CellPhoto = CellPhoto(
            uri = o.getString("uri"),
            zoom = o.optDouble("zoom", 1.0).toFloat(),
            panX = o.optDouble("panX", 0.0).toFloat(),
            panY = o.optDouble("panY", 0.0).toFloat()
        )
    }
}
