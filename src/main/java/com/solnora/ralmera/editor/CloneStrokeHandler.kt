/*
 * Adapts the two-argument clone-stroke callback into a call to onCloneStroke, carrying all the
 * editor state that call needs as constructor fields. A caller only supplies the stroke and
 * whether it is finished. The clone lock, pending list, view state and scope are shared
 * references, not copies, so every handler built from the same objects works on the same state.
 */
package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.solnora.ralmera.ai.CloneStroke

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

@Suppress("ConstructorParameterNaming")
internal class CloneStrokeHandler(
    private val clone: CloneLive,
    private val pendingClone: SnapshotStateList<CloneStroke>,
    private val cs: CloneState,
    private val scope: CoroutineScope,
    private val cloneView: MutableState<Bitmap?>,
    private val cloneLock: Mutex,
    private val draft: Draft,
    private val ctx: Context,
    private val note: MutableState<String?>,
) : (CloneStroke, Boolean) -> Unit {
    override fun invoke(stroke: CloneStroke, finished: Boolean) {
        // Arguments are positional and must stay in onCloneStroke's parameter order, with the
        // stroke and flag last.
        onCloneStroke(
            clone,
            pendingClone,
            cs,
            scope,
            cloneView,
            cloneLock,
            draft,
            ctx,
            note,
            stroke,
            finished,
        )
    }
}
