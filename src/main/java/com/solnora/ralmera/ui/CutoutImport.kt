package com.solnora.ralmera.ui

import android.content.Context
import android.graphics.Bitmap
import com.solnora.ralmera.ai.Cutout

/** AI cutout: runs the [Cutout] on [src].
 *  Never throws — failures surface as a Result. */
internal fun cutoutImport(ctx: Context, src: Bitmap): Result<Cutout.Result> = runCatching { Cutout.run(ctx, src) }
