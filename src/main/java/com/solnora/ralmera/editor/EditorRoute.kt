/*
 * Loads a project by id off the main thread, then opens the photo, collage or video editor
 * according to its type. The mode argument reaches only the photo editor.
 */
@file:JvmName("DraftKt")

package com.solnora.ralmera.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalContext
import com.solnora.ralmera.Deps
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.ProjectType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Composable
fun EditorRoute(projectId: String, mode: String?, onClose: () -> Unit) {
    val ctx = LocalContext.current
    // This holds null while loading and reloads whenever projectId changes, initialising Deps with
    // the context before the first load.
    val project = produceState<Project?>(null, projectId) {
        value = withContext(Dispatchers.IO) {
            Deps.init(ctx)
            Deps.drafts.load(projectId)
        }
    }.value
    if (project == null) {
        // Nothing is drawn while loading. If the project is still missing after 1.5 s, it is
        // reloaded once and the screen closes on null; a load that succeeds earlier leaves this
        // branch and cancels the effect.
        LaunchedEffect(projectId) { delay(1500); if (withContext(Dispatchers.IO) { Deps.drafts.load(projectId) } == null) onClose() }
        return
    }
    when (project.type) {
        ProjectType.PHOTO -> PhotoEditor(project, mode, onClose)
        ProjectType.COLLAGE -> CollageEditor(project, onClose)
        ProjectType.VIDEO -> VideoEditor(project, onClose)
    }
}
