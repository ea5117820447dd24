/*
 * Reads songs of at least five seconds from the device's MediaStore audio table, sorted by title
 * ignoring case, and ranks them against a free-text query. Text is lowercased and stripped of
 * combining accent marks, then split into letter-and-digit tokens. Every token must appear in the
 * title, artist or album, or the song scores zero. Search keeps only songs with a positive score
 * and orders them highest first.
 */
package com.solnora.ralmera.music

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore

import java.text.Normalizer

/** Accent-insensitive search + scoring (title > artist > album). */
object MusicSearch {

    /** Scans the device for playable songs (no fixed list). */
    fun all(ctx: Context): List<Song> {
        val out = mutableListOf<Song>()
        val proj = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION,
        )
        val sort = "${MediaStore.Audio.Media.TITLE} COLLATE NOCASE"
        // Any exception from the query is swallowed, so a failure returns whatever songs were
        // collected before it, possibly none.
        runCatching { // el content provider puede lanzar → no crashear
            ctx.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
                "${MediaStore.Audio.Media.DURATION} >= 5000", null, sort
            )?.use { c ->
                while (c.moveToNext()) {
                    // Column indexes follow the order of proj: 0 id, 1 title, 2 artist, 3 album, 4
                    // duration.
                    val id = c.getLong(0)
                    out.add(Song(
                        uri = ContentUris
                            .withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
                            .toString(),
                        title = c.getString(1) ?: "",
                        artist = (c.getString(2) ?: "").let { if (it == "<unknown>") "" else it },
                        album = c.getString(3) ?: "",
                        durationMs = c.getLong(4),
                    ))
                }
            }
        }
        return out
    }

    /**
     * For example, "Canción" becomes "cancion": NFD splits the accented letter into a base letter
     * plus a combining mark, which the Mn pattern removes.
     */
    fun fold(s: String): String =
        Normalizer.normalize(s.lowercase(), Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")

    fun score(query: String, song: Song): Int {
        val tokens = fold(query).split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotBlank() }
        // A query with no letters or digits scores 1 for every song, so search keeps them all in
        // their original order.
        if (tokens.isEmpty()) return 1
        val t = fold(song.title); val a = fold(song.artist); val al = fold(song.album)
        var total = 0
        for (tok in tokens) {
            val tw = fold(song.title).split(Regex("[^\\p{L}\\p{N}]+"))
            // Example: the query "love song" against the title "Love Song" gives 3 + 3 = 6, while
            // a token found only inside a longer title word adds 2.
            total += when {
                tw.any { it == tok } -> 3   // title: whole word
                t.contains(tok) -> 2        // title: substring
                a.contains(tok) || al.contains(tok) -> 1
                else -> return 0            // every token is required: if it matches nothing, out
            }
        }
        return total
    }

    fun search(songs: List<Song>, query: String): List<Song> =
        songs.map { it to score(query, it) }.filter { it.second > 0 }
            .sortedByDescending { it.second }.map { it.first }
}
