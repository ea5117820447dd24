package com.solnora.ralmera.model

import java.io.File
import java.util.UUID

/**
 * Draft persistence: one directory per project holding project.json and thumb.jpg.
 *
 * project.json is written tmp→bak→swap, and [load] falls back to
 * project.json.bak when the primary is missing or unparseable.
 */
class DraftStore(private val root: File) {

    init { root.mkdirs() }

    /** Last written json hash per draft — `save()` skips identical state. */
    private val lastWritten = HashMap<String, Int>()

    fun dir(id: String): File = File(root, id)
    fun thumb(id: String): File = File(dir(id), "thumb.jpg")

    /**
     * Directories whose drafts fail to load are left out of the list.
     */
    fun list(): List<Project> = root.listFiles()
        .orEmpty()
        .filter { it.isDirectory }
        .mapNotNull { load(it.name) }
        .sortedByDescending { it.updatedAt }

    fun load(id: String): Project? {
        val d = dir(id)
        // Primary first; the .bak only when the primary won't parse.
        for (name in listOf(FILE, "$FILE.bak")) {
            val file = File(d, name)
            if (!file.exists()) continue
            runCatching { Project.fromJson(file.readText()) }.getOrNull()?.let { return it }
        }
        return null
    }

    @Synchronized
    fun save(p: Project): Boolean {
        // Skip the write when the serialised json matches the last write
        // and the file is still on disk.
        val json = p.toJson().toString()
        val h = json.hashCode()
        // lastWritten lives only in memory, so the first save of each draft after construction
        // always writes.
        if (lastWritten[p.id] == h && File(dir(p.id), FILE).exists()) return false
        val d = dir(p.id).apply { mkdirs() }
        val target = File(d, FILE)
        val tmp = File(d, "$FILE.tmp")
        tmp.writeText(json)
        if (target.exists()) {
            // The previous good file becomes the .bak before the swap, so load can still recover
            // if the rename leaves the target missing or broken.
            target.copyTo(File(d, "$FILE.bak"), overwrite = true)
        }
        // If rename over an existing target fails, delete and retry; in between, only the .bak
        // holds the data.
        if (!tmp.renameTo(target)) {
            target.delete()
            tmp.renameTo(target)
        }
        lastWritten[p.id] = h
        return true
    }

    fun delete(id: String) {
        dir(id).deleteRecursively()
        lastWritten.remove(id)
    }

    /** Copies the project directory under a new id and saves the copy. */
    fun duplicate(id: String, now: Long): Project? {
        val original = load(id) ?: return null
        val newId = newId()
        dir(id).copyRecursively(dir(newId), overwrite = true)
        // The copy starts without a backup of the original.
        File(dir(newId), "$FILE.bak").delete()
        val copy = original.copy(
            id = newId,
            name = "${original.name} copy",
            createdAt = now,
            updatedAt = now,
            exportedAt = 0L,
        )
        // newId has no lastWritten entry, so this save always overwrites the copied project.json.
        save(copy)
        return copy
    }

    /**
     * Takes 12 characters of the UUID string: 8 hex digits, the dash, then 3 more.
     */
    fun newId(): String = UUID.randomUUID().toString().take(12)

    companion object {
        const val FILE = "project.json"
    }
}
