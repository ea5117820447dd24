package com.solnora.ralmera.ui

import com.solnora.ralmera.Deps
import com.solnora.ralmera.model.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Delete a project, then notify [onChanged] on the main dispatcher. */
suspend fun deleteDraft(p: Project, onChanged: () -> Unit) {
    Deps.drafts.delete(p.id)
    // Skipped if delete throws, so onChanged always follows a completed delete.
    withContext(Dispatchers.Main) { onChanged() }
}
