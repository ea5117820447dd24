/*
 * Keeps one point list per channel (all, red, green, blue), each defaulting to the identity line
 * from (0,0) to (1,1), and round-trips them through JSON. channel and with read or replace a list
 * by channel name, and any unrecognised name maps to the all list. fromJson uses defaults for a
 * null object.
 */
package com.solnora.ralmera.model

import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

/** Per-channel point curves for the Curves tool. */
data class Curves(
    val all: List<CurvePt> = LINE,
    val red: List<CurvePt> = LINE,
    val green: List<CurvePt> = LINE,
    val blue: List<CurvePt> = LINE,
) {
    fun channel(c: String) = when (c) { "red" -> red; "green" -> green; "blue" -> blue; else -> all }

    fun with(c: String, pts: List<CurvePt>) = when (c) {
        "red" -> copy(red = pts); "green" -> copy(green = pts); "blue" -> copy(blue = pts)
        else -> copy(all = pts)
    }

    fun isIdentity() = isLine(all) && isLine(red) && isLine(green) && isLine(blue)

    fun toJson() = JSONObject()
        .put("all", ptsJson(all)).put("red", ptsJson(red))
        .put("green", ptsJson(green)).put("blue", ptsJson(blue))

    companion object {
        val LINE: List<CurvePt> = listOf(CurvePt(0f, 0f), CurvePt(1f, 1f))

        // An empty list counts as identity, as does one where every point has x within 1e-4 of y,
        // so (0.5, 0.50005) passes.
        fun isLine(p: List<CurvePt>) = p.isEmpty() || p.all { abs(it.x - it.y) < 1e-4f }

        private fun ptsJson(list: List<CurvePt>) =
            JSONArray(list.map { JSONArray().put(it.x).put(it.y) })

        private fun pts(array: JSONArray?): List<CurvePt> {
            val r = array?.let { arr ->
                (0 until arr.length()).mapNotNull {
                    // Entries that are not arrays are dropped, and a missing coordinate reads as
                    // NaN through optDouble.
                    arr.optJSONArray(it)?.let { p -> CurvePt(p.optDouble(0).toFloat(), p.optDouble(1).toFloat()) }
                }
            } ?: return LINE
            // A missing array or fewer than two readable points falls back to LINE; kept points
            // are sorted by x.
            return if (r.size >= 2) r.sortedBy { it.x } else LINE
        }

        fun fromJson(j: JSONObject?) = if (j == null) Curves() else Curves(
            all = pts(j.optJSONArray("all")), red = pts(j.optJSONArray("red")),
            green = pts(j.optJSONArray("green")), blue = pts(j.optJSONArray("blue")),
        )
    }
}
