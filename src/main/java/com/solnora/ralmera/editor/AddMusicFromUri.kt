/*
 * Reads the audio duration off the main thread, then stores the uri as the draft's music with a
 * title taken from its path.
 */
package com.solnora.ralmera.editor

import android.content.Context
import android.net.Uri
import com.solnora.ralmera.model.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun addMusicFromUri(ctx: Context, draft: Draft, u: Uri) {
    val dur = withContext(Dispatchers.IO) { audioDuration(ctx, u) }
    // For example, segment "audio/song.mp3" gives "song"; a null segment falls back to "Music".
    val title = (u.lastPathSegment ?: "Music").substringAfter('/').substringBefore('.')
    draft.update { project -> project.copy(music = Music(u.toString(), title, "", dur)) }
}
