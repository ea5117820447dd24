/*
 * Describes a timeline clip by source URI, trim bounds, speed and pixel size, derives its trimmed
 * and output lengths, and round-trips it through a JSONObject using the constructor's defaults.
 */
package com.solnora.ralmera.model

import org.json.JSONException
import org.json.JSONObject

/**
 * One clip on the timeline. All times are in milliseconds.
 * trimStart/trimEnd select a sub-range of the source; speed scales its length.
 */
data class Clip(
    val id: String,
    val uri: String,
    val sourceDurationMs: Long,
    val trimStartMs: Long = 0L,
    val trimEndMs: Long = sourceDurationMs,
    val speed: Float = 1.0f,
    // Source pixel size and per-clip rotation.
    val width: Int = 0,
    val height: Int = 0,
    val rotation: Int = 0
) {
    /**
     * Clamped so a trim end before the trim start gives zero instead of a negative length.
     */
    val trimmedMs: Long get() = (trimEndMs - trimStartMs).coerceAtLeast(0L)
    /**
     * Trimmed length divided by speed, truncated; e.g. 3000 ms at speed 2.0 gives 1500, at 0.5
     * gives 6000.
     */
    val outputMs: Long get() = (trimmedMs.toDouble() / speed).toLong()

    @Throws(JSONException::class)
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("uri", uri)
        put("sourceDurationMs", sourceDurationMs)
        put("trimStartMs", trimStartMs)
        put("trimEndMs", trimEndMs)
        put("speed", speed)
        put("width", width)
        put("height", height)
        put("rotation", rotation)
    }

    companion object {
        fun fromJson(o: JSONObject): Clip {
            // Read first so a missing trimEndMs defaults to the source duration; a missing id or
            // uri throws JSONException.
            val src = o.optLong("sourceDurationMs", 0L)
            return Clip(
                id = o.getString("id"),
                uri = o.getString("uri"),
                sourceDurationMs = src,
                trimStartMs = o.optLong("trimStartMs", 0L),
                trimEndMs = o.optLong("trimEndMs", src),
                speed = o.optDouble("speed", 1.0).toFloat(),
                width = o.optInt("width", 0),
                height = o.optInt("height", 0),
                rotation = o.optInt("rotation", 0)
            )
        }
    }
}
