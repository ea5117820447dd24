/*
 * A thin wrapper that delegates the duration lookup to Media.audioDurationMs.
 */
package com.solnora.ralmera.editor

import android.content.Context
import android.net.Uri
import com.solnora.ralmera.media.Media

fun audioDuration(ctx: Context, u: Uri): Long = Media.audioDurationMs(ctx, u)
