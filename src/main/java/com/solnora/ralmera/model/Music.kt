/*
 * Stores a trimmed music track as JSON and rebuilds it, with fromJson reading the keys that toJson
 * writes.
 */
package com.solnora.ralmera.model

import org.json.JSONObject

/** Background music track, trimmed to a window. */
data class Music(
    val uri: String,
    val title: String,
    val artist: String = "",
    val durationMs: Long,
    val trimStartMs: Long = 0,
    val trimEndMs: Long = durationMs,
    val volume: Float = 0.8f,
) {
    fun toJson() = JSONObject().apply {
        put("uri", uri); put("title", title); put("artist", artist)
        put("durationMs", durationMs); put("trimStartMs", trimStartMs)
        // Volume is stored as a double, and fromJson falls back to 0.8 when it is absent.
        put("trimEndMs", trimEndMs); put("volume", volume.toDouble())
    }
    companion object {
        fun fromJson(o: JSONObject): Music {
            // A missing duration becomes 0, and trimEndMs falls back to this value, so a record
            // with neither key ends at 0.
            val dur = o.optLong("durationMs", 0)
            // uri is required because getString throws when it is absent; a missing title or
            // artist becomes an empty string.
            return Music(
                uri = o.getString("uri"), title = o.optString("title"), artist = o.optString("artist"),
                durationMs = dur, trimStartMs = o.optLong("trimStartMs", 0L),
                trimEndMs = o.optLong("trimEndMs", dur),
                volume = o.optDouble("volume", 0.8).toFloat(),
            )
        }
    }
}
