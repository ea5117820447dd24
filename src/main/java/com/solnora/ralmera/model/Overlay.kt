/*
 * Models one overlay as an immutable value with two derived flags and a JSON round trip. toJson
 * writes every property under its own name, and fromJson reads the same keys back, using the
 * constructor's defaults for any key that is missing.
 */
package com.solnora.ralmera.model

import org.json.JSONObject

/**
 * An overlay drawn on top of a clip. Position and width are fractions of
 * the canvas.
 */
data class Overlay(
    val id: String,
    val kind: OverlayKind,
    val text: String = "",
    val source: String = "",
    val color: Int = 0xFFFFFFFF.toInt(),
    val bold: Boolean = true,
    val background: Boolean = false,
    val cx: Float = 0.5f,
    val cy: Float = 0.5f,
    val width: Float = 0.30f,     // width as a fraction of canvas width
    val rotation: Float = 0f,
    val opacity: Float = 1f,
    val aspect: Float = 1f,
    val flipX: Boolean = false,   // horizontal mirror
    // Timeline visibility; 0 means unset.
    val startMs: Long = 0,
    val endMs: Long = 0,
    // In/out/loop animation names and the in/out durations; empty means none.
    val animIn: String = "",
    val animOut: String = "",
    val animLoop: String = "",
    val animInMs: Long = 500,
    val animOutMs: Long = 500
) {
    /**
     * True when any of the three animation names is non-empty. Durations alone don't count:
     * animInMs = 800 with animIn = "" still gives false.
     */
    val animated: Boolean
        get() = animIn.isNotEmpty() || animOut.isNotEmpty() || animLoop.isNotEmpty()

    /** True when a start or end time is set. */
    val timed: Boolean
        get() = startMs > 0 || endMs > 0

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        // The kind is stored by its enum name, so renaming an OverlayKind constant makes older
        // JSON fall back to STICKER in fromJson.
        put("kind", kind.name)
        put("text", text)
        put("source", source)
        put("color", color)
        put("bold", bold)
        put("background", background)
        // Float fields are widened to JSON numbers here, and fromJson reads them with optDouble
        // and narrows them back to Float.
        put("cx", cx)
        put("cy", cy)
        put("width", width)
        put("rotation", rotation)
        put("opacity", opacity)
        put("aspect", aspect)
        put("flipX", flipX)
        put("startMs", startMs)
        put("endMs", endMs)
        put("animIn", animIn)
        put("animOut", animOut)
        put("animLoop", animLoop)
        put("animInMs", animInMs)
        put("animOutMs", animOutMs)
    }

    companion object {
        /**
         * Only id is required: getString throws JSONException when it is absent. A missing kind
         * gives an empty string from optString, and valueOf throws on that or on an unknown name,
         * which runCatching turns into STICKER.
         */
        fun fromJson(o: JSONObject) = Overlay(
            id         = o.getString("id"),
            kind       = runCatching { OverlayKind.valueOf(o.optString("kind")) }
                             .getOrDefault(OverlayKind.STICKER),
            text       = o.optString("text", ""),
            source     = o.optString("source", ""),
            color      = o.optInt("color", 0xFFFFFFFF.toInt()),
            bold       = o.optBoolean("bold", true),
            background = o.optBoolean("background", false),
            cx         = o.optDouble("cx", 0.5).toFloat(),
            cy         = o.optDouble("cy", 0.5).toFloat(),
            width      = o.optDouble("width", 0.30).toFloat(),
            rotation   = o.optDouble("rotation", 0.0).toFloat(),
            opacity    = o.optDouble("opacity", 1.0).toFloat(),
            aspect     = o.optDouble("aspect", 1.0).toFloat(),
            flipX      = o.optBoolean("flipX", false),
            startMs    = o.optLong("startMs", 0),
            endMs      = o.optLong("endMs", 0),
            animIn     = o.optString("animIn", ""),
            animOut    = o.optString("animOut", ""),
            animLoop   = o.optString("animLoop", ""),
            animInMs   = o.optLong("animInMs", 500),
            animOutMs  = o.optLong("animOutMs", 500)
        )
    }
}
