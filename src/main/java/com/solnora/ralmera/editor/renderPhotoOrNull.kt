/*
 * Renders the bitmap with the project's settings via PhotoRenderer, with whiteBackground false,
 * and returns null instead of throwing.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.render.PhotoRenderer

internal fun renderPhotoOrNull(
    bitmap: Bitmap,
    project: Project,
) = runCatching { PhotoRenderer.render(bitmap, project, whiteBackground = false) }.getOrNull()
