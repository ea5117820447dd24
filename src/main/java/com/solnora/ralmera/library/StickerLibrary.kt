package com.solnora.ralmera.library

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.solnora.ralmera.media.Media
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reusable STICKERS and WATERMARKS.
 *
 * Each item is a PNG under [dir] plus an index of metadata (index.json).
 */
class StickerLibrary(val dir: File) {

    data class Item(
        val id: String,
        val name: String,
        val addedAt: Long,
        val asWatermark: Boolean,
        val hidden: Boolean = false
    )

    init { dir.mkdirs() }
    private val index = File(dir, "index.json")

    fun file(id: String) = File(dir, "$id.png") // the rendered overlay (sticker / badge PNG)
    fun sourceFile(id: String) = File(dir, "$id.src.jpg") // the source image it was made from

    fun items(): List<Item> = all().filter { !it.hidden }

    /** Soft-hide (the file is reclaimed later by [purge]). */
    @Synchronized
    fun delete(ids: Collection<String>) = write(all().map { if (it.id in ids) it.copy(hidden = true) else it })
    fun remove(id: String) = delete(listOf(id))

    /**
     * The overlay PNG for an item, down-sampled for memory. [size] is roughly the
     * longest edge in pixels.
     */
    fun load(id: String, size: Int = 1024): Bitmap? = loadFile(file(id), size)

    /**
     * The source image a sticker was made from.
     * Returns null when no source was saved.
     */
    fun loadSource(id: String, size: Int = 1600): Bitmap? {
        val f = sourceFile(id)
        return if (f.exists()) loadFile(f, size) else null
    }

    /**
     * Decode an image down-sampled so its longest edge is roughly [size], using a
     * power-of-two sample size. Returns null on failure.
     */
    private fun loadFile(f: File, size: Int): Bitmap? = runCatching {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(f.path, bounds)
        var sample = 1
        // Doubles the sample while halving would still leave the longest edge at least size. With
        // a 4000 px edge and size 1024, sample becomes 2 and decodes at 2000 px. If the bounds
        // can't be read (width and height -1), sample stays 1.
        while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= size) sample *= 2
        BitmapFactory.decodeFile(f.path, BitmapFactory.Options().apply { inSampleSize = sample })
    }.getOrNull()

    /**
     * Add one image as a watermark ([asWatermark]) or a sticker.
     *
     * Returns the saved item (null if it couldn't be decoded).
     */
    fun add(ctx: Context, uri: Uri, asWatermark: Boolean): Item? {
        val src = Media.decode(ctx, uri, 1024) ?: return null
        return addBitmap(src, name = if (asWatermark) "Watermark" else "Sticker",
                         asWatermark = asWatermark)
    }

    /**
     * Save a ready-made bitmap as a sticker. [sourceBitmap] is the image it was made
     * from, stored alongside it when given; null = none stored.
     * [visible] = false saves it already hidden.
     */
    @Synchronized
    fun addBitmap(bmp: Bitmap, name: String, asWatermark: Boolean,
                  sourceBitmap: Bitmap? = null, visible: Boolean = true): Item {
        // Ten characters of a UUID are eight hex digits, a hyphen and one more hex digit, all of
        // which match the referencedIds pattern.
        val id = UUID.randomUUID().toString().take(10)
        FileOutputStream(file(id)).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Best-effort: a failure saving the source doesn't fail the add.
        if (sourceBitmap != null) runCatching {
            FileOutputStream(sourceFile(id)).use { sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 92, it) }
        }
        val item = Item(id, name, System.currentTimeMillis(), asWatermark, hidden = !visible)
        // Prepending keeps the list newest first.
        write(listOf(item) + all())   // newest first
        return item
    }

    /**
     * Delete the FILES of soft-deleted stickers whose ids are not in [inUse], and drop
     * them from the index. Returns how many were purged.
     */
    @Synchronized
    fun purge(inUse: Set<String>): Int {
        val all = all()
        // Only hidden items are candidates, so a visible item is never purged, even when
        // unreferenced.
        val doomed = all.filter { it.hidden && it.id !in inUse }
        doomed.forEach { file(it.id).delete(); sourceFile(it.id).delete() }
        // Skips rewriting the index when nothing was purged.
        if (doomed.isNotEmpty()) write(all.filter { it !in doomed })
        return doomed.size
    }

    /** Move items to the TOP of the list, keeping their relative order. */
    @Synchronized
    fun moveToTop(ids: Collection<String>) {
        // Partition keeps the original order within both halves, and ids not in the index are
        // ignored.
        val (moved, rest) = all().partition { it.id in ids }
        write(moved + rest)
    }

    /**
     * Shares the instance lock with write, so a read never sees the index mid-rename.
     */
    @Synchronized
    fun all(): List<Item> = runCatching {
        // A missing or unparseable index reads as an empty list rather than throwing.
        val a = JSONArray(index.readText())
        val list = (0 until a.length()).map {
            val o = a.getJSONObject(it)
            Item(o.getString("id"), o.optString("name"), o.optLong("addedAt"),
                 o.optBoolean("wm"), o.optBoolean("hidden"))
        }
        // Entries whose PNG is gone are dropped here, and the next write makes that permanent in
        // the index.
        list.filter { file(it.id).exists() }   // drop any whose file vanished
    }.getOrDefault(emptyList())

    // Write to a temp file, then rename it over index.json, so a crash mid-write
    // doesn't leave index.json truncated/empty.
    @Synchronized
    private fun write(list: List<Item>) {
        val a = JSONArray(list.map {
            JSONObject().put("id", it.id).put("name", it.name)
                .put("addedAt", it.addedAt).put("wm", it.asWatermark).put("hidden", it.hidden)
        })
        val tmp = File(dir, "index.json.tmp")
        tmp.writeText(a.toString()); tmp.renameTo(index)
    }

    companion object {
        /** Sticker ids referenced in a JSON string as "file:<id>". */
        fun referencedIds(json: String): Set<String> =
            Regex("\"file:([A-Za-z0-9-]+)\"").findAll(json).map { it.groupValues[1] }.toSet()

        /** Starter set of emoji offered as stickers. */
        val EMOJI: List<String> = listOf(
            // big feels
            "\u2764\ufe0f", "⭐", "🎉", "🔥", "😊", "😂", "👍", "🙏", "✨", "🌸",
            // celebrations
            "🎂", "🎈", "🎁",
            // nature / sky
            "\u2600\ufe0f", "🌈", "💯", "📍", "📸",
            // music / vibes
            "🎵", "👑", "🏆", "⚡", "🌙",
            // events
            "💐", "🍰", "\u2708\ufe0f", "🚗", "⚽",
            // Jewish / occasion
            "\ud83d\udd6f\ufe0f", "\u2721\ufe0f", "🕎", "🍷"
        )

        /** Ready-made text labels offered as stickers. */
        val BADGES: List<String> = listOf(
            "Mazel Tov!", "Shabbat Shalom", "Happy Birthday", "Thank you",
            "NEW", "SALE", "Love you", "Wow!"
        )
    }
}
