/*
 * Decodes the image at the project's base URI with maxDim 1600, returning null if anything in the
 * call throws.
 */
package com.solnora.ralmera.editor

import android.content.Context
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.render.PhotoRenderer

internal fun decodeBaseUriOrNull(
    context: Context,
    project: Project,
) = runCatching { Media.decode(context, PhotoRenderer.baseUri(project), maxDim = 1600) }.getOrNull()
