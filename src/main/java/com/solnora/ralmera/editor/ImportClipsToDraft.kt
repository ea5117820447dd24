package com.solnora.ralmera.editor

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Imports picked [uris] into the [draft]'s clip list, reading their metadata on the IO dispatcher.
 */
private suspend fun importClipsToDraft(draft: Draft, ctx: Context, uris: List<Uri>) {
    val clips = withContext(Dispatchers.IO) { buildClips(ctx, uris) }
    // New clips are appended, not swapped in, so repeated imports accumulate, duplicates included.
    draft.update { project -> project.copy(clips = project.clips + clips) }
}
