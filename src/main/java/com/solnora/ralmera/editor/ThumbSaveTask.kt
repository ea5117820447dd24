/*
 * Saves the bitmap as the thumbnail for the project's id whenever the task is invoked.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap

import com.solnora.ralmera.model.Project
import com.solnora.ralmera.ui.Thumbs

internal class ThumbSaveTask(
    private val project: Project,
    private val bitmap: Bitmap,
) {
    operator fun invoke() {
        Thumbs.save(project.id, bitmap)
    }
}
