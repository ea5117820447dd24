/*
 * Resets the CloneLive from the bitmap and a copy of the pending clone strokes, so later edits to
 * the list do not reach it.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solnora.ralmera.ai.CloneStroke

internal fun resetCloneFromPending(
    live: CloneLive,
    bitmap: Bitmap,
    pendingClone: SnapshotStateList<CloneStroke>,
) = live.reset(bitmap, pendingClone.toList())
