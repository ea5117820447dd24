package com.solnora.ralmera.model

import org.json.JSONArray
import org.json.JSONObject

/** A bag of non-destructive pro edits: white balance, tone curves, 8-band HSL,
 *  strength, grain and geometry tilts. */
data class ProEdits(
    /** White balance: temperature and tint. */
    val temp: Float = 0f,
    val tint: Float = 0f,
    val curves: Curves = Curves(),
    /** 8 HSL bands in [BANDS] order (Red…Pink), each with hue/sat/lum. */
    val hsl: List<HslBand> = List(8) { HslBand() },
    /** Overall strength of the color edits: 1 = full. */
    val strength: Float = 1f,
    /** Film-grain amount. 0 = clean. */
    val grain: Float = 0f,
    /** Geometry: rotation angle and vertical/horizontal tilt. These are color-irrelevant,
     *  so [colorOnly] strips them. */
    val angle: Float = 0f,
    val vTilt: Float = 0f,
    val hTilt: Float = 0f,
) {
    /** The band at [i], or an identity band (defensive if the list is ever short). */
    fun band(i: Int): HslBand = hsl.getOrElse(i) { HslBand() }

    /** Pure COLOR — geometry zeroed so it never leaks into a color LUT. */
    fun colorOnly(): ProEdits = copy(angle = 0f, vTilt = 0f, hTilt = 0f)

    /** Whether this bag applies no COLOR change. Geometry is not considered — see
     *  [geometryIdentity]. */
    val colorIdentity: Boolean
        get() = temp == 0f && tint == 0f && curves.isIdentity() &&
            hsl.all { it.isIdentity } && strength == 1f

    /** Whether the bag carries no EDGE tilt transform. */
    val geometryIdentity: Boolean
        get() = angle == 0f && vTilt == 0f && hTilt == 0f

    /** Whether the bag is a total no-op on EVERY channel (color, grain, geometry). */
    val isIdentity: Boolean get() = colorIdentity && geometryIdentity && grain == 0f

    /** Copy with one band's hue/sat/lum replaced. */
    fun withBand(i: Int, b: HslBand): ProEdits =
        copy(hsl = List(8) { if (it == i) b else band(it) })

    /** Persistence blob. */
    fun toJson(): JSONObject = JSONObject()
        .put("temp", temp.toDouble())
        .put("tint", tint.toDouble())
        .put("curves", curves.toJson())
        .put("hsl", JSONArray(hsl.map { JSONArray().put(it.hue.toDouble()).put(it.sat.toDouble()).put(it.lum.toDouble()) }))
        .put("strength", strength.toDouble())
        .put("grain", grain.toDouble())
        .put("angle", angle.toDouble())
        .put("vTilt", vTilt.toDouble())
        .put("hTilt", hTilt.toDouble())

    companion object {
        fun fromJson(j: JSONObject?): ProEdits {
            // A missing blob decodes to the identity bag.
            if (j == null) return ProEdits()
            val arr = j.optJSONArray("hsl")
            // The result always has 8 bands, whatever length was stored. Missing arrays become
            // identity bands, and entries past 8 are ignored.
            val hsl = List(8) { i ->
                val a = arr?.optJSONArray(i)
                // Each inner array holds [hue, sat, lum], the same order toJson writes.
                if (a != null) HslBand(a.optDouble(0).toFloat(), a.optDouble(1).toFloat(), a.optDouble(2).toFloat())
                else HslBand()
            }
            // Strength falls back to 1.0 (full), not 0. An old blob without the key then keeps its
            // color edits at full strength and still counts as colorIdentity when nothing else is
            // set.
            return ProEdits(
                temp = j.optDouble("temp", 0.0).toFloat(),
                tint = j.optDouble("tint", 0.0).toFloat(),
                curves = Curves.fromJson(j.optJSONObject("curves")),
                hsl = hsl,
                strength = j.optDouble("strength", 1.0).toFloat(),
                grain = j.optDouble("grain", 0.0).toFloat(),
                // Missing geometry keys decode as 0 (no tilt).
                angle = j.optDouble("angle", 0.0).toFloat(),
                vTilt = j.optDouble("vTilt", 0.0).toFloat(),
                hTilt = j.optDouble("hTilt", 0.0).toFloat(),
            )
        }

        /** 8 H/S/L hue bands, in [CENTERS] order. */
        val BANDS = listOf("Red", "Orange", "Yellow", "Green", "Aqua", "Blue", "Purple", "Pink")

        /** Each band's pivot hue in degrees — Red … Pink, same order as [BANDS]. */
        val CENTERS = floatArrayOf(0f, 30f, 60f, 120f, 180f, 230f, 275f, 320f)

        /** Swatch color (ARGB) per band, same order as [BANDS]. */
        val DOTS = longArrayOf(
            0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
            0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFFEC407A,
        )
    }
}
