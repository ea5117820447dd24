package com.solnora.ralmera.model

import org.json.JSONObject

/** Per-area edits (`{filter, adjust, pro, blur}`). [colorIdentity] excludes the blur;
 *  [isIdentity] means "color untouched + blur 0". */
data class AreaEdits(
    val filter: String = "none",
    val adjust: Adjustments = Adjustments(),
    val pro: ProEdits = ProEdits(),
    /** 0 = untouched. Not part of [colorIdentity]. */
    val blur: Float = 0f
) {
    /** No color change: filter "none", neutral tuning (sharpen and vignette aside) and a
     *  neutral Pro color pass (its grain aside). */
    val colorIdentity: Boolean
        get() = filter == "none" &&
            adjust.copy(sharpen = 0f, vignette = 0f).isIdentity &&
            pro.colorOnly().let { p ->
                p.copy(grain = 0f)
            }.colorIdentity

    /** Nothing to do — [colorIdentity] plus no blur. */
    val isIdentity: Boolean get() = colorIdentity && blur == 0f

    /**
     * All four keys are always written, so fromJson never needs its fallbacks on this output.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("filter", filter)
        .put("adjust", adjust.toJson())
        .put("pro", pro.toJson())
        .put("blur", blur.toDouble())

    companion object {
        // An area saved without "edits" gets the AreaEdits() defaults.
        fun fromJson(o: JSONObject?): AreaEdits {
            if (o == null) return AreaEdits()
            // Missing keys fall back field by field: filter to "none", blur to 0, adjust to all
            // zeros. A missing "pro" reaches ProEdits.fromJson as null.
            return AreaEdits(
                filter = o.optString("filter", "none"),
                adjust = Adjustments.fromJson(o.optJSONObject("adjust")),
                pro = ProEdits.fromJson(o.optJSONObject("pro")),
                blur = o.optDouble("blur", 0.0).toFloat()
            )
        }
    }
}
