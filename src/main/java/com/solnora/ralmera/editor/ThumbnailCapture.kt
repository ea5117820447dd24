/*
 * Calls the thumbnail lambda for a project and turns any thrown exception into a null bitmap.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap
import com.solnora.ralmera.model.Project

internal suspend fun captureThumbnail(thumbFor: suspend (Project) -> Bitmap?, project: Project): Bitmap? =
    runCatching { thumbFor(project) }.getOrNull()
