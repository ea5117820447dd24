package com.solnora.ralmera.editor

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.solnora.ralmera.model.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the thumbnail for [project] into [target] on a background dispatcher. */
internal suspend fun loadHistoryThumbnail(thumbFor: suspend (Project) -> Bitmap?, project: Project, target: MutableState<Bitmap?>) {
    // The capture runs on Dispatchers.Default, and a failed capture yields null.
    val bmp = withContext(Dispatchers.Default) { captureThumbnail(thumbFor, project) }
    // This write runs back on the caller's context, after the capture finishes.
    target.value = bmp
}
