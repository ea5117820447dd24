package com.solnora.ralmera.library

import com.solnora.ralmera.model.Adjustments
import com.solnora.ralmera.model.ProEdits
import com.solnora.ralmera.model.Project
import org.json.JSONObject

/**
 * A look you chose to keep. It is the color side of a project: the filter, the
 * adjustments, and the pro color settings.
 */
data class SavedLook(
    val id: String,
    val name: String,
    val filter: String,
    val adjust: Adjustments,
    val pro: ProEdits,
    val createdAt: Long,
) {
    /** Applies the look to the project, keeping the project's own angle and tilts. */
    fun applyTo(p: Project): Project = p.copy(
        filter = filter,
        adjust = adjust,
        pro = pro.copy(angle = p.pro.angle, vTilt = p.pro.vTilt, hTilt = p.pro.hTilt),
    )

    /** Whether this is the look the project already carries. */
    fun sameLookAs(p: Project): Boolean =
        p.filter == filter && p.adjust == adjust && p.pro.colorOnly() == pro.colorOnly()

    fun toJson(): JSONObject = JSONObject()
        .put("id", id).put("name", name).put("filter", filter)
        .put("adjust", adjust.toJson()).put("pro", pro.toJson())
        .put("createdAt", createdAt)

    companion object {
        // The id joins the current time in base 36 with a random 0–999 suffix; at 1000 ms and
        // suffix 7 it is "look_rs7". A blank name becomes "My look".
        fun from(p: Project, name: String) = SavedLook(
            id = "look_" + System.currentTimeMillis().toString(36) + (0..999).random(),
            name = name.trim().ifEmpty { "My look" },
            filter = p.filter,
            adjust = p.adjust,
            pro = p.pro.colorOnly(),
            createdAt = System.currentTimeMillis(),
        )

        // Only id is required; other fields fall back to defaults, and a missing createdAt becomes
        // 0, sorting that look last. Pro settings pass through colorOnly, as in from.
        fun fromJson(o: JSONObject) = SavedLook(
            id = o.getString("id"),
            name = o.optString("name", "My look"),
            filter = o.optString("filter", "none"),
            adjust = Adjustments.fromJson(o.optJSONObject("adjust")),
            pro = ProEdits.fromJson(o.optJSONObject("pro")).colorOnly(),
            createdAt = o.optLong("createdAt"),
        )
    }
}
