package com.solnora.ralmera.model

import org.json.JSONObject

/** One recorded AI step: its [kind] and the [file] it refers to. */
data class AiStep(val kind: String, val file: String) {
    fun toJson(): JSONObject = JSONObject().put("kind", kind).put("file", file)

    companion object {
        // getString throws when "kind" or "file" is absent, so callers must catch.
        fun fromJson(o: JSONObject) = AiStep(o.getString("kind"), o.getString("file"))
    }
}
