/*
 * Keeps the edited Project as Compose state, with undo and redo stacks of whole Project snapshots.
 * Every change path (update, undo, redo, replace) ends by scheduling a debounced save on an IO
 * coroutine, and saveNow cancels that pending save and writes at once. Each history change bumps
 * version, so composables reading history or historyIndex recompose even though the stacks
 * themselves are not observable state.
 */
package com.solnora.ralmera.editor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.solnora.ralmera.Deps
import com.solnora.ralmera.model.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Editor document state with **undo/redo history** and debounced auto-save.
 * Continuous gestures (dragging a slider) coalesce into a single step.
 */
class Draft(initial: Project, private val scope: CoroutineScope, private val saver: (Project) -> Unit = {
    Deps.drafts.save(it)
}) {
    var project by mutableStateOf(initial)
        private set
    private val undoStack = ArrayDeque<Project>()
    private val redoStack = ArrayDeque<Project>()
    private var saveJob: Job? = null
    // Time of the last recorded edit; 0 forces the next update to open a new undo step.
    private var lastPush = 0L
    var canUndo by mutableStateOf(false)
        private set
    var canRedo by mutableStateOf(false)
        private set
    var version by mutableStateOf(0)
        private set

    private fun refreshFlags() {
        canUndo = undoStack.isNotEmpty(); canRedo = redoStack.isNotEmpty(); version++
    }

    val historyIndex: Int
        get() {
            // Reading version subscribes the caller to history changes; the value is also the
            // position of the current project within history.
            version; return undoStack.size
        }
    val history: List<Project>
        get() {
            version
            // Chronological order: with undo stack [A,B], current C and redo stack [E,D] (nearest
            // redo last), this yields A,B,C,D,E and historyIndex is 2.
            return undoStack.toList() + project +
                    if (redoStack.size > 1) redoStack.toMutableList().also { it.reverse() } else redoStack.toList()
        }

    /**
     * Apply [f] as a history step. Unless [coalesce] is set, edits made within 700ms of the
     * previous one merge into the same step.
     */
    fun update(coalesce: Boolean = false, f: (Project) -> Project) {
        val now = System.currentTimeMillis()
        val next = f(project)
        // A no-op edit changes nothing, so it records no history and triggers no save.
        if (next == project) return
        // lastPush moves with every non-coalesced edit, so during a drag with edits at 1000, 1500
        // and 2100 ms only the first pushes a snapshot.
        if (coalesce || now - lastPush > 700) {
            undoStack.addLast(project)
            // History is capped at 60 steps, and the oldest snapshot is dropped.
            if (undoStack.size > 60) undoStack.removeFirst()
            // A new edit starts a new branch, so redo is discarded.
            redoStack.clear()
        }
        // After a coalesce edit, the next edit also opens a new step.
        lastPush = if (coalesce) 0L else now
        project = next.copy(updatedAt = now)
        refreshFlags()
        scheduleSave()
    }

    /** Replace without recording history. */
    fun replace(p: Project) {
        // This skips the stacks, flags and version, so undo can return past this replacement.
        this.project = p; scheduleSave()
    }

    fun undo() {
        val prev = undoStack.removeLastOrNull() ?: return
        redoStack.addLast(project)
        project = prev.copy(updatedAt = System.currentTimeMillis())
        // This resets lastPush so the edit after an undo becomes its own step.
        lastPush = 0L; refreshFlags(); scheduleSave()
    }

    fun redo() {
        val nxt = redoStack.removeLastOrNull() ?: return
        undoStack.addLast(project)
        project = nxt.copy(updatedAt = System.currentTimeMillis())
        lastPush = 0L; refreshFlags(); scheduleSave()
    }

    fun saveNow() {
        saveJob?.cancel()
        val p = project; scope.launch(Dispatchers.IO) { saver(p) }
    }

    fun jumpTo(index: Int) {
        // The index is a historyIndex value; an out-of-range index just stops when the relevant
        // stack empties.
        while (undoStack.size > index && undoStack.isNotEmpty()) undo()
        while (undoStack.size < index && redoStack.isNotEmpty()) redo()
    }

    private fun scheduleSave() {
        saveJob?.cancel()
        val p = project
        saveJob = scope.launch(Dispatchers.IO) {
            // Each new change cancels the prior job, so only the last snapshot within 250 ms is
            // written.
            delay(250); saver(p)
        }
    }
}
