package com.solnora.ralmera.editor

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.solnora.ralmera.MainActivity
import com.solnora.ralmera.Pickers
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Clip
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.music.Song
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun searchMusic(context: Context) = withContext(Dispatchers.IO) {
    com.solnora.ralmera.music.MusicSearch.all(context)
}

suspend fun requestAndLoadMusic(
    pickers: Pickers?,
    context: Context,
    scope: CoroutineScope,
    songs: MutableState<List<Song>?>,
    denied: MutableState<Boolean>,
) {
    // Only ask for the audio permission while no songs have been loaded yet
    if (songs.value == null) {
        // denied follows every answer, so a later grant clears an earlier refusal.
        pickers?.permission(MainActivity.AUDIO_PERMISSION) { granted ->
            denied.value = !granted
            if (granted) {
                // The callback cannot suspend, so loading starts a new coroutine on scope.
                scope.launch { songs.value = searchMusic(context) }
            }
        }
    }
}

suspend fun clipVideoFrame(context: Context, clip: Clip) =
    Media.videoFrame(context, Uri.parse(clip.uri), clip.trimStartMs, 200)

fun saveDraftThumbnail(context: Context, draft: Draft) {
    com.solnora.ralmera.ui.Thumbs.make(context, draft.project)
        ?.let { com.solnora.ralmera.ui.Thumbs.save(draft.project.id, it) }
}

/**
 * Uris with no video info are dropped; each kept uri gets a fresh id, so a repeated uri yields two
 * clips.
 */
suspend fun buildClips(uris: List<Uri>, context: Context): List<Clip> =
    uris.mapNotNull { uri ->
        Media.videoInfo(context, uri)?.let { info ->
            Clip(
                id = newId(),
                uri = uri.toString(),
                durationMs = info.durationMs,
                width = info.width,
                height = info.height,
                rotation = info.rotation,
            )
        }
    }

/**
 * New clips go after the existing ones, in the given order.
 */
fun copyProjectWithClips(clips: List<Clip>, project: Project) = project.copy(
    clips = project.clips + clips
)

suspend fun importClipsToDraft(draft: Draft, uris: List<Uri>, context: Context) {
    // Probing runs on IO before the draft is touched.
    val added = withContext(Dispatchers.IO) { buildClips(uris, context) }
    draft.update { project -> copyProjectWithClips(added, project) }
}
