/*
 * Parses the string as a Uri and decodes it through Media.decode with the fixed value 1400,
 * returning a nullable bitmap.
 */
package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.solnora.ralmera.media.Media

internal suspend fun decodeCollageMedia(ctx: Context, u: String): Bitmap? =
    Media.decode(ctx, Uri.parse(u), 1400)
