/*
 * Tears down the editor when its Compose effect leaves the composition. It releases both players,
 * saves the draft, then finishes editing on the IO dispatcher.
 */
package com.solnora.ralmera.editor

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class EditorDispose(
    private val player: ExoPlayer?,
    private val musicPlayer: ExoPlayer?,
    private val draft: Draft,
    private val scope: CoroutineScope,
    private val ctx: Context,
) : DisposableEffectResult {
    override fun dispose() {
        player?.release()
        musicPlayer?.release()
        // This runs before the launch, so the save is issued ahead of finishEditing.
        draft.saveNow()
        scope.launch(Dispatchers.IO) { finishEditing(ctx, draft) }
    }
}
