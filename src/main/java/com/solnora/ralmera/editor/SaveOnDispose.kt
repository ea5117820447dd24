package com.solnora.ralmera.editor

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Saves the draft and writes a fresh thumbnail in the background when disposed.
 */
class SaveOnDispose(private val draft: Draft, private val scope: CoroutineScope, private val ctx: Context) : DisposableEffectResult {
    override fun dispose() {
        // saveNow runs on the calling thread before the job starts; only thumbnail rendering moves
        // to Dispatchers.IO.
        draft.saveNow()
        scope.launch(Dispatchers.IO) {
            saveCollageThumbnail(ctx, draft)
        }
    }
}
