/*
 * Stores saved looks as one JSON array file in dir, with an optional JPEG thumbnail per look named
 * by its id. Every change reads the whole list through all(), edits it, and rewrites it through
 * write(). The synchronized methods keep one call's read and rewrite from interleaving with
 * another's.
 */
package com.solnora.ralmera.library

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import org.json.JSONArray
import java.io.File
import java.io.FileOutputStream

/**
 * Saved looks. One JSON index file plus a JPEG thumbnail per look.
 */
class LookLibrary(val dir: File) {

    private val index get() = File(dir, "looks.json")

    @Synchronized
    fun all(): List<SavedLook> {
        // A missing or unparsable index yields an empty list, while single entries that fail to
        // parse are just dropped.
        return runCatching {
            val arr = JSONArray(index.readText())
            (0 until arr.length()).mapNotNull { runCatching { SavedLook.fromJson(arr.getJSONObject(it)) }.getOrNull() }
        }.getOrDefault(emptyList()).sortedByDescending { it.createdAt }
    }

    @Synchronized
    fun add(look: SavedLook, thumb: Bitmap?): SavedLook {
        dir.mkdirs()
        if (thumb != null) {
            FileOutputStream(thumbFile(look.id)).use { thumb.compress(Bitmap.CompressFormat.JPEG, 88, it) }
        }
        // A look with the same id is replaced, not duplicated.
        write(listOf(look) + all().filterNot { it.id == look.id })
        return look
    }

    @Synchronized
    fun rename(id: String, name: String) {
        // A blank name keeps the old one.
        write(all().map { if (it.id == id) it.copy(name = name.trim().ifEmpty { it.name }) else it })
    }

    @Synchronized
    fun delete(id: String) {
        write(all().filterNot { it.id == id })
        thumbFile(id).delete()
    }

    /** A default name, unique against the existing ones. */
    fun nextName(): String {
        val taken = all().map { it.name }.toSet()
        if ("My look" !in taken) return "My look"
        var n = 2
        // With "My look" and "My look 2" taken, this returns "My look 3".
        while ("My look $n" in taken) n++
        return "My look $n"
    }

    fun thumb(id: String): Bitmap? {
        val f = thumbFile(id)
        return if (f.exists()) BitmapFactory.decodeFile(f.path) else null
    }

    fun thumbFile(id: String): File = File(dir, "$id.jpg")

    // Writes to a temporary file first, then moves it over the index.
    @Synchronized
    private fun write(looks: List<SavedLook>) {
        dir.mkdirs()
        val tmp = File(dir, "looks.json.tmp")
        tmp.writeText(JSONArray(looks.map { it.toJson() }).toString())
        tmp.renameTo(index)
    }
}
