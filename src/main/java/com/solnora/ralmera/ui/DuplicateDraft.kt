package com.solnora.ralmera.ui

import com.solnora.ralmera.Deps
import com.solnora.ralmera.model.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Duplicate a project, then notify [onChanged] on the main dispatcher. */
suspend fun duplicateDraft(p: Project, onChanged: () -> Unit) {
    Deps.drafts.duplicate(p.id, System.currentTimeMillis())
    // Runs only after duplicate returns, so onChanged is skipped if duplicate throws.
    withContext(Dispatchers.Main) { onChanged() }
}
