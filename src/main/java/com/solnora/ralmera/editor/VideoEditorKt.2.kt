package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import com.solnora.ralmera.Pickers
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Clip
import com.solnora.ralmera.model.ExportMath
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.Timeline
import com.solnora.ralmera.ui.StickerFlows
import com.solnora.ralmera.ui.StickerPicker
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/* ── Clip selection ───────────────────────────────────────────────── */

// Selects a clip and moves the playhead to where that clip starts on the timeline.
val selectClip: (
    project: Project,
    clipIndex: MutableIntState,
    baseMs: Long,
    player: ExoPlayer,
    position: MutableLongState,
    otherPlayer: ExoPlayer,
    index: Int,
) -> Unit = { project, clipIndex, baseMs, player, position, otherPlayer, index ->
    clipIndex.value = index
    seek(baseMs, player, project, position, clipIndex, otherPlayer, Timeline.startOf(project.clips, index))
}

/**
 * With null pickers nothing happens. Import runs in the given scope, off the click callback.
 */
val addMoreClips: (pickers: Pickers?, scope: CoroutineScope, context: Context, draft: Draft) -> Unit = { pickers, scope, context, draft ->
    pickers?.videos { uris ->
        scope.launch { importMediaList(draft, uris, context) }
    }
}

@Composable
private fun addClipsSection(pickers: Pickers?, scope: CoroutineScope, context: Context, draft: Draft) {
    Text("Add more clips to the same timeline. They play one after another.",
        modifier = Modifier.padding(horizontal = 20.dp),
        style = MaterialTheme.typography.bodyMedium,
    )
    val onPick = remember(pickers, scope, context, draft) {
        {
            pickers?.videos { uris ->
                scope.launch { importMediaList(draft, uris, context) }
            }
            // Ending with Unit makes the lambda () -> Unit whatever the safe call yields, as
            // Button's onClick requires.
            Unit
        }
    }
    Button(
        onClick = onPick,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
    ) { Text("Pick from your gallery") }
}

/* ── Trim ─────────────────────────────────────────────────────────── */

val trimClip: (draft: Draft, clipIndex: MutableIntState, startMs: Long, endMs: Long) -> Unit =
    { draft, clipIndex, startMs, endMs ->
        draft.update {
            // The clip index is read inside the update, so the trim goes to the clip selected when
            // this runs.
            it.copy(
                clips = Timeline.trim(it.clips, clipIndex.value, startMs, endMs),
            )
        }
    }

/* ── Overlays ─────────────────────────────────────────────────────── */

val updateOverlay: (draft: Draft, overlay: Overlay) -> Unit = { draft, overlay ->
    draft.update {
        // Matches by id. An overlay whose id is not in the list changes nothing.
        it.copy(
            overlays = it.overlays.map { o -> if (o.id == overlay.id) overlay else o },
        )
    }
}

val deleteOverlayById: (draft: Draft, selected: MutableState<String?>, id: String) -> Unit =
    { draft, selected, id ->
        draft.update {
            // Selection is cleared even when the deleted id was not the selected one.
            it.copy(
                overlays = it.overlays.filterNot { o -> o.id == id },
            )
        }
        selected.value = null
    }

val dismissOverlay: (selected: MutableState<String?>) -> Unit =
    { it.value = null }

/* ── Sticker flows ────────────────────────────────────────────────── */

val setStickerManage: (flows: StickerFlows, manage: Boolean) -> Unit = { flows, manage -> flows.manage = manage }

val notifyStickersChanged: (flows: StickerFlows) -> Unit = { it.changed() }

/**
 * Closing the picker also drops the overlay selection.
 */
val closeStickerPicker: (picker: StickerPicker, selected: MutableState<String?>) -> Unit =
    { picker, selected ->
        picker.close()
        selected.value = null
    }

// A given frame is handed to the sticker flow directly; otherwise the user picks an image.
val importSticker: (frame: Bitmap?, flows: StickerFlows, pickers: Pickers?, forWatermark: Boolean) -> Unit =
    { frame, flows, pickers, forWatermark ->
        if (frame != null) {
            flows.importWm = forWatermark
            flows.importSrc = frame
        } else {
            flows.upload(pickers, forWatermark)
        }
    }

/**
 * Yields null when no bitmap is given and locate finds no clip under the playhead.
 */
val currentFrameBitmap: (
    source: Bitmap?,
    project: Project,
    position: MutableLongState,
    context: Context,
) -> Bitmap? = { source, project, position, context ->
    // Without a given bitmap, decode the frame under the playhead from its clip.
    source ?: Timeline.locate(project.clips, position.value)?.let { (idx, inClip) ->
        Media.videoFrame(context, Uri.parse(project.clips[idx].uri), inClip, 320)
    }
}

/* ── Split / join ─────────────────────────────────────────────────── */

val splitClip: (draft: Draft, position: MutableLongState) -> Unit = { draft, position ->
    draft.update {
        // Each split draws a fresh random id for the new piece, so repeated splits never reuse
        // one.
        it.copy(clips = Timeline.split(it.clips, position.value) { UUID.randomUUID().toString() })
    }
}

@Composable
private fun splitSection(
    draft: Draft,
    project: Project,
    position: MutableLongState,
    clipIndex: MutableIntState,
) {
    Text("Move the playhead, then split the clip there.",
        modifier = Modifier.padding(horizontal = 20.dp),
        style = MaterialTheme.typography.bodyMedium,
    )
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The lambda reads position.value only when clicked, so the split lands at the playhead at
        // click time, not where it stood when this composed.
        val onSplit = remember(draft) { { splitClip(draft, position) } }
        Button(
            onClick = onSplit,
        ) { Text("Split at ${ExportMath.formatDuration(position.value)}") }

        // Null when the selected clip cannot be joined.
        val joined = Timeline.join(project.clips, clipIndex.value)
        // onJoin applies the list computed in this composition. Keying on joined swaps the
        // callback whenever that result changes.
        val onJoin = remember(joined, draft) {
            {
                if (joined != null) {
                    draft.update { p -> p.copy(clips = joined) }
                }
                Unit
            }
        }
        OutlinedButton(
            onClick = onJoin,
            enabled = joined != null,
        ) { Text("Join with next clip") }
    }
}

/* ── Speed ────────────────────────────────────────────────────────── */

val setClipSpeed: (draft: Draft, clipIndex: MutableIntState, speed: Float) -> Unit =
    { draft, clipIndex, speed ->
        draft.update { it.copy(clips = Timeline.setSpeed(it.clips, clipIndex.value, speed)) }
    }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun speedSection(
    clipIndex: MutableIntState,
    clip: Clip,
    draft: Draft,
) {
    // clipIndex is zero-based; the label counts from 1, so index 0 shows "Clip 1".
    Text("Clip ${clipIndex.value + 1} speed",
        modifier = Modifier.padding(horizontal = 20.dp),
        style = MaterialTheme.typography.labelLarge,
    )
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (s in Timeline.SPEEDS) {
            // Keyed on the speed so each chip keeps its own callback; clipIndex.value is read on
            // click, so the chip applies to whichever clip is selected then.
            val onSelect = remember(draft, s) { { setClipSpeed(draft, clipIndex, s) } }
            FilterChip(
                selected = (clip.speed == s),
                onClick = onSelect,
                label = { Text(speedLabel(s)) },
            )
        }
    }
}
