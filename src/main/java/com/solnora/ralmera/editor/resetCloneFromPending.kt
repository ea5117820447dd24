package com.solnora.ralmera.editor

import android.graphics.Bitmap
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * toList copies the pending points, so later list edits don't reach live.
 */
private fun resetCloneFromPending(
    live: CloneLive,
    bitmap: Bitmap,
    pendingClone: SnapshotStateList<Pair<Float, Float>>,
) = live.reset(bitmap, pendingClone.toList())
