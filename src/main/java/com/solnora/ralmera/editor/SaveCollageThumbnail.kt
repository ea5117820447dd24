/*
 * Makes a thumbnail of the draft's project and saves it under the project id only if one is made.
 */
package com.solnora.ralmera.editor

import android.content.Context
import com.solnora.ralmera.ui.Thumbs

internal suspend fun saveCollageThumbnail(ctx: Context, draft: Draft) {
    Thumbs.make(ctx, draft.project)?.let { Thumbs.save(draft.project.id, it) }
}
