/*
 * Reads and writes app settings in the private SharedPreferences file "app". Each getter supplies
 * a fallback when its key is missing.
 */
package com.solnora.ralmera

import android.content.Context

import com.solnora.ralmera.model.ExportSettings
import com.solnora.ralmera.model.Resolution

object Prefs {
    private fun sp(ctx: Context) = ctx.getSharedPreferences("app", Context.MODE_PRIVATE)

    /**
     * Keeps one flag per tool, stored under tip_ followed by that tool's name.
     */
    fun tipSeen(ctx: Context, tool: String) = sp(ctx).getBoolean("tip_$tool", false)
    fun setTipSeen(ctx: Context, tool: String) = sp(ctx).edit().putBoolean("tip_$tool", true).apply()

    /**
     * A stored name that matches no Resolution entry makes valueOf throw, and the result falls
     * back to P1080; fps defaults to 30.
     */
    fun videoExport(ctx: Context): ExportSettings = sp(ctx).run {
        val res = runCatching { Resolution.valueOf(getString("res", Resolution.P1080.name)!!) }
            .getOrDefault(Resolution.P1080)
        ExportSettings(res, getInt("fps", 30))
    }

    fun setVideoExport(ctx: Context, s: ExportSettings) =
        sp(ctx).edit().putString("res", s.resolution.name).putInt("fps", s.fps).apply()

    /**
     * Each pair is a maximum edge in pixels and its label; 0 is labelled Original and is also
     * photoSize's default.
     */
    val PHOTO_SIZES = listOf(0 to "Original", 4096 to "4096 px", 2048 to "2048 px", 1080 to "1080 px")

    fun photoSize(ctx: Context) = sp(ctx).getInt("photoSize", 0)
    fun photoPng(ctx: Context) = sp(ctx).getBoolean("photoPng", false)
    /**
     * Both values go in one edit, so they are stored together; apply writes to disk
     * asynchronously.
     */
    fun setPhoto(ctx: Context, maxEdge: Int, png: Boolean) =
        sp(ctx).edit().putInt("photoSize", maxEdge).putBoolean("photoPng", png).apply()

    /** Address of the update description (an [com.solnora.ralmera.update.UpdateInfo] as JSON). */
    fun updateUrl(ctx: Context) = sp(ctx).getString("updateUrl", "https://updates.example/ralmera/update.json")!!

    /** Where the AI models are downloaded from. */
    fun modelsUrl(ctx: Context) = sp(ctx).getString("modelsUrl", com.solnora.ralmera.ai.AiModels.BASE)!!
}
