package com.solnora.ralmera.editor

import android.content.Context
import android.net.Uri
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Clip

/**
 * Builds [Clip]s for a list of media [uris] using their metadata.
 *
 * Uris whose metadata cannot be read are skipped. Each returned clip has a
 * freshly-generated id and takes its duration, size and rotation from the media.
 */
fun buildClips(ctx: Context, uris: List<Uri>): List<Clip> = uris.mapNotNull { u ->
    val info = Media.videoInfo(ctx, u)
    // Output keeps the order of the input uris with unreadable ones dropped, so list positions may
    // not line up with uris.
    info?.let { Clip(newId(), u.toString(), it.durationMs, width = it.width, height = it.height, rotation = it.rotation) }
}
