package com.solnora.ralmera.editor

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/** Removes the given [Player.Listener] from [player] when the effect leaves the composition. */
internal class ListenerDispose(private val player: ExoPlayer?, private val listener: Player.Listener) : DisposableEffectResult {
    override fun dispose() {
        // With a null player there is nothing to detach, so dispose does nothing.
        player?.removeListener(listener)
    }
}
