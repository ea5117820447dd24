/*
 * Removes the background on a background dispatcher, clears the busy label, then either updates
 * the draft or sets a failure note.
 */
package com.solnora.ralmera.editor

import android.content.Context
import androidx.compose.runtime.MutableState
import com.solnora.ralmera.model.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeBackgroundJob(
    draft: Draft,
    ctx: Context,
    p: Project,
    busy: MutableState<String?>,
    note: MutableState<String?>
) {
    val out = withContext(Dispatchers.Default) { removeBackgroundWork(ctx, p) }
    // Cleared on both success and failure.
    busy.value = null
    if (out != null) {
        draft.update { out }
    } else {
        note.value = "Couldn't remove the background on this photo."
    }
}
