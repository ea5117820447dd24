/*
 * Holds six float tuning values and round-trips them through a JSON object, with zero as the
 * neutral value. fromJson fills any missing key with zero, so toJson output reads back to an equal
 * instance.
 */
package com.solnora.ralmera.model

import org.json.JSONObject

/** Slider-style tuning for the whole photo (or for one area), with `0` meaning "leave unchanged". */
data class Adjustments(
    val brightness: Float = 0f,
    val contrast: Float = 0f,
    val saturation: Float = 0f,
    val warmth: Float = 0f,
    val sharpen: Float = 0f,
    val vignette: Float = 0f
) {
    /**
     * True only when all six fields equal the zero defaults, by data-class equality against a
     * fresh instance.
     */
    val isIdentity: Boolean get() = this == Adjustments()

    fun toJson(): JSONObject = JSONObject()
        .put("brightness", brightness.toDouble())
        .put("contrast", contrast.toDouble())
        .put("saturation", saturation.toDouble())
        .put("warmth", warmth.toDouble())
        .put("sharpen", sharpen.toDouble())
        .put("vignette", vignette.toDouble())

    companion object {
        fun fromJson(o: JSONObject?): Adjustments {
            // A null object, such as an absent "adjust" entry in AreaEdits, yields the neutral
            // all-zero tuning.
            if (o == null) return Adjustments()
            return Adjustments(
                brightness = o.optDouble("brightness", 0.0).toFloat(),
                contrast = o.optDouble("contrast", 0.0).toFloat(),
                saturation = o.optDouble("saturation", 0.0).toFloat(),
                warmth = o.optDouble("warmth", 0.0).toFloat(),
                sharpen = o.optDouble("sharpen", 0.0).toFloat(),
                vignette = o.optDouble("vignette", 0.0).toFloat()
            )
        }
    }
}
