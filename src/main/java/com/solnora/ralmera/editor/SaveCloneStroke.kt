package com.solnora.ralmera.editor

import android.content.Context
import androidx.compose.runtime.MutableState
import com.solnora.ralmera.ai.CloneStroke
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** Bakes clone requests one at a time under the clone lock. */
internal suspend fun saveCloneStroke(
    cloneLock: Mutex,
    draft: Draft,
    pendingClone: MutableList<CloneStroke>,
    stroke: CloneStroke,
    state: CloneState,
    context: Context,
    note: MutableState<String?>,
) {
    // Serialising strokes makes each apply to the project left by the one before it.
    cloneLock.withLock {
        val enqueued = withContext(Dispatchers.Default) { cloneStrokeSuspend(context, draft, stroke) }
        // Background AI results only replace the AI steps of the current project.
        if (enqueued != null) draft.update(true) { current -> current.copy(aiSteps = enqueued.aiSteps) }
        else note.value = "Couldn't save that clone stroke. Try again."
        // Reached on both success and failure, so the pending entry and the baking count are
        // released for every completed stroke.
        pendingClone.remove(stroke)
        state.baking -= 1
    }
}
