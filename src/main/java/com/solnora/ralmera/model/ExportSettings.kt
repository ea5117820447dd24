/*
 * Holds the export resolution and fps and round-trips them through JSON. fromJson falls back to
 * P1080 when the resolution name is missing or unknown, and to 30 when fps is absent.
 */
package com.solnora.ralmera.model

import org.json.JSONObject

data class ExportSettings(
    val resolution: Resolution = Resolution.P1080,
    val fps: Int = 30,
) {
    fun toJson() = JSONObject().apply {
        put("resolution", resolution.name)
        put("fps", fps)
    }

    companion object {
        fun fromJson(o: JSONObject?): ExportSettings {
            if (o == null) return ExportSettings()
            val res = runCatching { Resolution.valueOf(o.optString("resolution")) }.getOrDefault(Resolution.P1080)
            val fps = o.optInt("fps", 30)
            return ExportSettings(res, fps)
        }
    }
}
