/*
 * Player listener that keeps per-clip speed and the music player in step with the clip player.
 * Each ExoPlayer has one speed, so it is reset whenever the playlist moves to another item. The
 * playing flag it sets also drives the editor's playhead loop.
 */
package com.solnora.ralmera.editor

import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class VideoEditorPlayerListener(
    val player: ExoPlayer?,
    val draft: Draft,
    val musicPlayer: ExoPlayer?,
    val playing: MutableState<Boolean>
) : Player.Listener {
    /**
     * Playback parameters apply to the whole player, so each clip's own speed is applied on
     * transition while the current pitch is kept.
     */
    override fun onMediaItemTransition(item: MediaItem?, reason: Int) {
        // Nothing happens without a player.
        val exo = player ?: return
        // Reads the draft's current clips; an index beyond them is ignored.
        val clip = draft.project.clips.getOrNull(exo.currentMediaItemIndex) ?: return
        exo.playbackParameters = PlaybackParameters(clip.speed, exo.playbackParameters.pitch)
    }

    /**
     * The music plays and pauses only when the clip player does.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Starts or stops the editor's playhead polling loop.
        playing.value = isPlaying
        if (isPlaying) musicPlayer?.play() else musicPlayer?.pause()
    }
}
