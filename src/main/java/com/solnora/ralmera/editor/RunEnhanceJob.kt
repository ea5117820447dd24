/*
 * Enhances a project on the default dispatcher, then clears the busy label and either replaces the
 * draft or sets a failure note.
 */
package com.solnora.ralmera.editor

import android.content.Context
import androidx.compose.runtime.MutableState
import com.solnora.ralmera.model.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runEnhanceJob(
    draft: Draft,
    context: Context,
    project: Project,
    busy: MutableState<String?>,
    note: MutableState<String?>,
) {
    val enhanced = withContext(Dispatchers.Default) { enhanceProjectSuspend(context, project) }
    // Busy is cleared whether or not enhancement worked.
    busy.value = null
    if (enhanced != null) {
        // The lambda ignores the current draft, so the whole project is replaced, not just its AI
        // steps.
        draft.update { enhanced }
    } else note.value = "Couldn't enhance this photo."
}
