/*
 * Parses the project's photoUri and decodes it with maxDim 1600. Any exception, including one from
 * parsing, yields null.
 */
package com.solnora.ralmera.editor

import android.content.Context
import android.net.Uri
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Project

internal fun decodePhotoUriOrNull(
    context: Context,
    project: Project,
) = runCatching {
    Media.decode(context, Uri.parse(project.photoUri), maxDim = 1600)
}.getOrNull()
