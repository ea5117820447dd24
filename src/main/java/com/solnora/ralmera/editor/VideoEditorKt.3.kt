package com.solnora.ralmera.editor

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.VolumeOff
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import com.solnora.ralmera.Pickers
import com.solnora.ralmera.model.Clip
import com.solnora.ralmera.model.ExportSettings
import com.solnora.ralmera.model.Music
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.Timeline
import com.solnora.ralmera.music.Song
import com.solnora.ralmera.ui.StickerPicker
import com.solnora.ralmera.ui.toolFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Row that shows whether the clips' own sound is muted and toggles it. */
@Composable
private fun OriginalSoundRow(project: Project, draft: Draft) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = if (project.muteOriginal) Icons.Rounded.VolumeOff else Icons.Rounded.VolumeUp,
            contentDescription = null
        )
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text("Original sound", style = MaterialTheme.typography.titleSmall)
            Text(
                text = if (project.muteOriginal) "Muted for the whole video" else "On",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Switch(
            checked = !project.muteOriginal,
            onCheckedChange = { checked ->
                draft.update { it.copy(muteOriginal = !checked) }
            }
        )
    }
}

/** Lets the user pick an audio file and sets it as the project's music. */
private fun pickAudio(pickers: Pickers?, scope: CoroutineScope, draft: Draft, context: Context) {
    pickers?.audioFile { u: Uri ->
        scope.launch {
            // A picked file has no artist or known duration, so those stay empty and 0. A Uri
            // without a last path segment is titled "Audio".
            val music = Music(u.toString(), u.lastPathSegment ?: "Audio", "", 0L)
            draft.update { it.copy(music = music) }
        }
    }
}

private fun selectSong(draft: Draft, song: Song) {
    draft.update {
        // Unlike a picked file, a library song carries its artist and duration into the music.
        it.copy(music = Music(song.uri, song.title, song.artist, song.durationMs))
    }
}

private fun musicProject(music: Music?, it: Project): Project {
    return it.copy(music = music)
}

/** Stores the new music and applies its volume to the preview player. */
private fun changeMusic(draft: Draft, player: ExoPlayer?, music: Music?) {
    draft.update { musicProject(music, it) }
    // Clearing the music sets the preview player's volume to 0 rather than leaving the previous
    // track's volume.
    player?.volume = music?.volume ?: 0f
}

@Composable
fun ClipControls(
    clip: Clip?,
    project: Project,
    clipIndex: androidx.compose.runtime.MutableIntState,
    draft: Draft
) {
    Text(
        text = if (clip != null) "Clip ${clipIndex.intValue + 1} of ${project.clips.size}" else "No clips",
        style = MaterialTheme.typography.labelLarge,
        modifier = Modifier.padding(horizontal = 20.dp)
    )
    Row(
        modifier = Modifier
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        IconButton(
            onClick = {
                draft.update {
                    it.copy(
                        clips = com.solnora.ralmera.model.Timeline.move(
                            it.clips,
                            clipIndex.intValue,
                            clipIndex.intValue - 1
                        )
                    )
                }
                clipIndex.intValue = (clipIndex.intValue - 1).coerceAtLeast(0)
            },
            enabled = clipIndex.intValue > 0
        ) { Text("Move left") }
        IconButton(
            onClick = {
                draft.update {
                    it.copy(
                        clips = com.solnora.ralmera.model.Timeline.move(
                            it.clips,
                            clipIndex.intValue,
                            clipIndex.intValue + 1
                        )
                    )
                }
                clipIndex.intValue = (clipIndex.intValue + 1).coerceAtMost(project.clips.size - 1)
            },
            enabled = clipIndex.intValue < project.clips.size - 1
        ) { Text("Move right") }
        IconButton(
            onClick = {
                draft.update {
                    it.copy(
                        clips = com.solnora.ralmera.model.Timeline.duplicate(
                            it.clips,
                            clipIndex.intValue
                        ) { newId -> newId }
                    )
                }
            },
            enabled = clip != null
        ) { Text("Duplicate") }
        IconButton(
            onClick = {
                draft.update {
                    it.copy(
                        clips = com.solnora.ralmera.model.Timeline.remove(
                            it.clips,
                            clipIndex.intValue
                        )
                    )
                }
            },
            enabled = project.clips.size > 1
        ) { Text("Remove") }
    }
}

/** Opens a tool panel; only the stickers panel keeps the sticker picker shown. */
private fun openToolPanel(
    stickerPicker: StickerPicker,
    activeTool: MutableState<String>,
    selectedId: MutableState<String?>,
    tool: String
) {
    // Opening any tool other than stickers hides the sticker picker, and the selection is cleared
    // so no overlay stays selected across panels.
    if (tool == "stickers") {
        stickerPicker.show()
    } else {
        stickerPicker.close()
    }
    activeTool.value = tool
    selectedId.value = null
}

private fun onOverlayAdded(
    stickerPicker: StickerPicker,
    activeTool: MutableState<String>,
    overlay: Overlay,
    addOverlay: (Overlay) -> Unit
) {
    // A sticker keeps the stickers tool active with the picker open. Any other kind switches to
    // the tool for that overlay and closes the picker.
    if (overlay.kind == OverlayKind.STICKER) {
        activeTool.value = "stickers"
        stickerPicker.open = true
        addOverlay(overlay)
    } else {
        activeTool.value = toolFor(overlay)
        stickerPicker.close()
        addOverlay(overlay)
    }
}

/** Replaces the overlay with the same id and selects it. */
private fun onOverlayChanged(draft: Draft, selectedId: MutableState<String?>, overlay: Overlay) {
    // Overlay order is kept. If no id matches, the list is unchanged but the id is still selected.
    draft.update { pp ->
        pp.copy(overlays = pp.overlays.map { if (it.id == overlay.id) overlay else it })
    }
    selectedId.value = overlay.id
}

private fun closePanel(panelOpen: MutableState<Boolean>) {
    panelOpen.value = false
}

private fun updateExportSettings(draft: Draft, settings: ExportSettings) {
    draft.update { it.copy(exportSettings = settings) }
}
