/*
 * Builds the video editor screen around a Draft that holds the Project. Every edit passes
 * draft.update a function that copies the project, mostly through the Timeline helpers. Two
 * ExoPlayers drive the preview: one plays the clips as a playlist of one clipped media item per
 * clip, and the other loops the music. seek and the playing loop keep the playhead, the selected
 * clip index and both players in step. Tool panels chosen from VIDEO_TOOLS edit clips, trim,
 * speed, music and overlays. The export path saves the draft before ExportService starts, and the
 * service's state then drives the progress view and the optional share.
 */
package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.TextureView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Redo
import androidx.compose.material.icons.automirrored.rounded.Undo
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.ImageSearch
import androidx.compose.material.icons.filled.PlaylistAddCheck
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Swipe
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.VolumeOff
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.solnora.ralmera.LocalPickers
import com.solnora.ralmera.MainActivity
import com.solnora.ralmera.Pickers
import com.solnora.ralmera.Prefs
import com.solnora.ralmera.export.ExportService
import com.solnora.ralmera.export.ExportState
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Clip
import com.solnora.ralmera.model.ExportMath
import com.solnora.ralmera.model.ExportSettings
import com.solnora.ralmera.model.Music
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayAnim
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.Timeline
import com.solnora.ralmera.music.MusicSearch
import com.solnora.ralmera.music.Song
import com.solnora.ralmera.ui.EditorTopBar
import com.solnora.ralmera.ui.FitFrame
import com.solnora.ralmera.ui.LabeledSlider
import com.solnora.ralmera.ui.OverlayLayer
import com.solnora.ralmera.ui.OverlayPanel
import com.solnora.ralmera.ui.PanelSurface
import com.solnora.ralmera.ui.StickerFlows
import com.solnora.ralmera.ui.StickerPicker
import com.solnora.ralmera.ui.Tool
import com.solnora.ralmera.ui.ToolBar
import com.solnora.ralmera.ui.VideoTiming
import com.solnora.ralmera.ui.rememberStickerFlows
import com.solnora.ralmera.ui.toolFor
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the full song list on the IO dispatcher, so the caller's thread is not blocked while audio
 * is scanned.
 */
suspend fun searchMusic(context: Context) = withContext(Dispatchers.IO) {
    com.solnora.ralmera.music.MusicSearch.all(context)
}

/**
 * The permission result arrives in a callback, so the song load is launched on scope instead of
 * awaited here. songs stays null until that load finishes, and MusicPanel uses that null to decide
 * whether to show the search list.
 */
suspend fun requestAndLoadMusic(
    pickers: Pickers?,
    context: Context,
    scope: CoroutineScope,
    songs: MutableState<List<Song>?>,
    denied: MutableState<Boolean>,
) {
    // Only ask for the audio permission while no songs have been loaded yet
    if (songs.value == null) {
        // With no Pickers nothing happens and denied is left unchanged. Each answer sets denied,
        // so a later grant clears an earlier refusal.
        pickers?.permission(MainActivity.AUDIO_PERMISSION) { granted ->
            denied.value = !granted
            if (granted) {
                // The result replaces the whole list; a query typed in MusicPanel is then applied
                // to it.
                scope.launch { songs.value = searchMusic(context) }
            }
        }
    }
}

/**
 * Grabs the frame at the clip's trim start, which is the first frame the clip shows on the
 * timeline.
 */
suspend fun clipVideoFrame(context: Context, clip: Clip) =
    Media.videoFrame(context, Uri.parse(clip.uri), clip.trimStartMs, 200)

/**
 * Thumbs.make may return null, and then nothing is saved; a thumbnail is stored under the project
 * id.
 */
fun saveDraftThumbnail(context: Context, draft: Draft) {
    com.solnora.ralmera.ui.Thumbs.make(context, draft.project)
        ?.let { com.solnora.ralmera.ui.Thumbs.save(draft.project.id, it) }
}

/**
 * A uri whose videoInfo is null is dropped without an error, so the result can be shorter than
 * uris. Each kept clip gets a fresh short id and the source's duration, size and rotation.
 */
suspend fun buildClips(uris: List<Uri>, context: Context): List<Clip> =
    uris.mapNotNull { uri ->
        Media.videoInfo(context, uri)?.let { info ->
            Clip(
                id = newId(),
                uri = uri.toString(),
                sourceDurationMs = info.durationMs,
                width = info.width,
                height = info.height,
                rotation = info.rotation,
            )
        }
    }

/**
 * New clips go after the existing ones, which appends them to the end of the timeline.
 */
fun copyProjectWithClips(clips: List<Clip>, project: Project) = project.copy(
    clips = project.clips + clips
)

/**
 * Probing the files runs on IO. The draft is updated only after all uris have been read, so a
 * batch is added as one change.
 */
suspend fun importClipsToDraft(draft: Draft, uris: List<Uri>, context: Context) {
    // An empty or entirely unreadable pick gives an empty list, and the project is then copied
    // with its clips unchanged.
    val added = withContext(Dispatchers.IO) { buildClips(uris, context) }
    draft.update { project -> copyProjectWithClips(added, project) }
}

/* ── Clip selection ───────────────────────────────────────────────── */

// Selects a clip and moves the playhead to where that clip starts on the timeline.
val selectClip: (
    project: Project,
    clipIndex: MutableIntState,
    totalMs: Long,
    player: ExoPlayer,
    position: MutableLongState,
    musicPlayer: ExoPlayer,
    index: Int,
) -> Unit = { project, clipIndex, totalMs, player, position, musicPlayer, index ->
    clipIndex.value = index
    seek(project, player, musicPlayer, position, clipIndex, totalMs, Timeline.startOf(project.clips, index))
}

/**
 * Same import as the button in addClipsSection: the picked uris are appended once the picker calls
 * back. With no Pickers the call does nothing.
 */
val addMoreClips: (pickers: Pickers?, scope: CoroutineScope, context: Context, draft: Draft) -> Unit = { pickers, scope, context, draft ->
    pickers?.videos { uris ->
        scope.launch { importClipsToDraft(draft, uris, context) }
    }
}

/**
 * The panel section for appending clips. Imports run on scope, so they outlive the button press.
 */
@Composable
private fun addClipsSection(pickers: Pickers?, scope: CoroutineScope, context: Context, draft: Draft) {
    Text("Add more clips to the same timeline. They play one after another.",
        modifier = Modifier.padding(horizontal = 20.dp),
        style = MaterialTheme.typography.bodyMedium,
    )
    // Keyed on its inputs so the same lambda is reused across recompositions. The trailing Unit
    // makes the lambda's type () -> Unit, as Button's onClick expects, even though pickers?.videos
    // is a nullable expression.
    val onPick = remember(pickers, scope, context, draft) {
        {
            pickers?.videos { uris ->
                scope.launch { importClipsToDraft(draft, uris, context) }
            }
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
            // clipIndex is read when the update runs, so the trim always targets the clip selected
            // at that moment.
            it.copy(
                clips = Timeline.trim(it.clips, clipIndex.value, startMs, endMs),
            )
        }
    }

/* ── Overlays ─────────────────────────────────────────────────────── */

val updateOverlay: (draft: Draft, overlay: Overlay) -> Unit = { draft, overlay ->
    draft.update {
        // Overlays are matched by id. An overlay whose id is not in the list leaves the list
        // unchanged rather than being added.
        it.copy(
            overlays = it.overlays.map { o -> if (o.id == overlay.id) overlay else o },
        )
    }
}

val deleteOverlayById: (draft: Draft, selected: MutableState<String?>, id: String) -> Unit =
    { draft, selected, id ->
        draft.update {
            // Removes every overlay with that id, then clears the selection so no panel keeps
            // pointing at a deleted overlay.
            it.copy(
                overlays = it.overlays.filterNot { o -> o.id == id },
            )
        }
        selected.value = null
    }

/**
 * Only the selection is cleared; the project is not touched.
 */
val dismissOverlay: (selected: MutableState<String?>) -> Unit =
    { it.value = null }

/* ── Sticker flows ────────────────────────────────────────────────── */

val setStickerManage: (flows: StickerFlows, manage: Boolean) -> Unit = { flows, manage -> flows.manage = manage }

/**
 * Forwards to StickerFlows.changed; OverlayPanel calls it when the sticker library changes.
 */
val notifyStickersChanged: (flows: StickerFlows) -> Unit = { it.changed() }

/**
 * Closes the picker and drops the selection together, so no sticker stays selected behind a closed
 * picker.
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
            // Setting importWm before importSrc records whether the frame becomes a watermark or a
            // sticker before the import source is handed over.
            flows.importWm = forWatermark
            flows.importSrc = frame
        } else {
            // Without a frame, the choice between watermark and sticker is passed to the upload
            // flow instead.
            flows.upload(pickers, forWatermark)
        }
    }

/**
 * Returns null when the playhead is outside every clip (Timeline.locate gives null) or when
 * decoding returns null. Callers run it on Dispatchers.IO because decoding a frame is slow.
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
        // Splits at the playhead. New pieces get full UUID strings as ids, unlike the
        // eight-character ids from newId.
        it.copy(clips = Timeline.split(it.clips, position.value) { UUID.randomUUID().toString() })
    }
}

/**
 * Panel section with split and join actions for the current playhead and selected clip.
 */
@Composable
private fun splitSection(
    draft: Draft,
    project: Project,
    position: MutableLongState,
    clipIndex: MutableIntState,
) {
    // The button label below shows the playhead time, so the user sees where the cut will fall.
    Text("Move the playhead, then split the clip there.",
        modifier = Modifier.padding(horizontal = 20.dp),
        style = MaterialTheme.typography.bodyMedium,
    )
    // Split and join sit side by side and act on different inputs: split uses the playhead, join
    // uses the selected clip index.
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // position is a state object, so the remembered lambda reads the playhead at click time,
        // not at composition time.
        val onSplit = remember(draft) { { splitClip(draft, position) } }
        // Split is always enabled; what happens at a playhead outside any clip is up to
        // Timeline.split.
        Button(
            onClick = onSplit,
        ) { Text("Split at ${ExportMath.formatDuration(position.value)}") }

        // Null when the selected clip cannot be joined.
        val joined = Timeline.join(project.clips, clipIndex.value)
        // joined is recomputed on every composition, and the lambda is rebuilt whenever it
        // changes, so a click applies the join computed for the current clips.
        val onJoin = remember(joined, draft) {
            {
                // The null check repeats the button's enabled rule, so a stale click cannot apply
                // a null list.
                if (joined != null) {
                    draft.update { p -> p.copy(clips = joined) }
                }
                Unit
            }
        }
        // Enabled only while Timeline.join found something to join.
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

/**
 * Speed chips for the selected clip; exactly one chip shows as selected when the clip's speed is
 * one of Timeline.SPEEDS.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun speedSection(
    clipIndex: MutableIntState,
    clip: Clip,
    draft: Draft,
) {
    // clipIndex is zero-based, so the label adds one; index 0 shows "Clip 1".
    Text("Clip ${clipIndex.value + 1} speed",
        modifier = Modifier.padding(horizontal = 20.dp),
        style = MaterialTheme.typography.labelLarge,
    )
    // The row scrolls horizontally, so any number of SPEEDS fits on narrow screens.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each chip compares with exact Float equality, which works because speeds are only set
        // from this same list.
        for (s in Timeline.SPEEDS) {
            // Keyed on the speed value, so each chip keeps its own stable click lambda.
            val onSelect = remember(draft, s) { { setClipSpeed(draft, clipIndex, s) } }
            // Pressing the already selected chip writes the same speed again.
            FilterChip(
                selected = (clip.speed == s),
                onClick = onSelect,
                label = { Text(speedLabel(s)) },
            )
        }
    }
}

/** Row that shows whether the clips' own sound is muted and toggles it. */
@Composable
private fun OriginalSoundRow(project: Project, draft: Draft) {
    // The switch reads "on" when sound is kept, which is the inverse of muteOriginal.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon mirrors the same flag as the switch.
        Icon(
            imageVector = if (project.muteOriginal) Icons.Rounded.VolumeOff else Icons.Rounded.VolumeUp,
            contentDescription = null
        )
        // Spacing between icon and text column.
        Spacer(Modifier.width(12.dp))
        // The text column takes the remaining width, pushing the switch to the end of the row.
        Column(Modifier.weight(1f)) {
            // Title line of the row.
            Text("Original sound", style = MaterialTheme.typography.titleSmall)
            // The subtitle states that muting covers all clips, not just the selected one.
            Text(
                text = if (project.muteOriginal) "Muted for the whole video" else "On",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Toggling only updates the project; the LaunchedEffect on muteOriginal in VideoEditor
        // then sets the player's volume.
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
    // Loading the chosen file into the project happens in addMusicFromUri, launched on scope after
    // the picker returns a uri.
    pickers?.audioFile { u: Uri ->
        scope.launch { addMusicFromUri(context, draft, u) }
    }
}

/**
 * Selecting a song replaces any previous music in the project.
 */
private fun selectSong(draft: Draft, song: Song) {
    // One undoable project change per tap.
    draft.update {
        // Title, artist, duration and uri come straight from the song list entry.
        it.copy(music = Music(song.uri, song.title, song.artist, song.durationMs))
    }
}

/**
 * Sets or clears the music with a project copy; null removes it.
 */
private fun musicProject(music: Music?, project: Project): Project {
    return project.copy(music = music)
}

/** Stores the new music and applies its volume to the preview player. */
private fun changeMusic(draft: Draft, player: ExoPlayer?, music: Music?) {
    // The draft is updated before the player's volume is set.
    draft.update { musicProject(music, it) }
    // With null music the volume drops to 0 until the music effect clears the player's items.
    player?.volume = music?.volume ?: 0f
}

/**
 * Reorders, duplicates and removes clips relative to clipIndex. The selection follows a moved
 * clip, so repeated presses keep moving the same clip.
 */
@Composable
fun ClipControls(
    clip: Clip?,
    project: Project,
    clipIndex: androidx.compose.runtime.MutableIntState,
    draft: Draft
) {
    // intValue is zero-based, so 0 of 3 clips reads "Clip 1 of 3".
    Text(
        text = if (clip != null) "Clip ${clipIndex.intValue + 1} of ${project.clips.size}" else "No clips",
        style = MaterialTheme.typography.labelLarge,
        modifier = Modifier.padding(horizontal = 20.dp)
    )
    // The buttons scroll horizontally so all four fit.
    Row(
        modifier = Modifier
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Disabled at index 0, where there is no left neighbour.
        IconButton(
            onClick = {
                draft.update {
                    // Moves the clip at the current index one place left.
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
        // Disabled on the last clip. With one clip both move buttons are off.
        IconButton(
            onClick = {
                draft.update {
                    // Moves the clip at the current index one place right.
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
        // NewIdProvider supplies the id for the copy, so the duplicate does not share the
        // original's id.
        IconButton(
            onClick = {
                draft.update {
                    // Timeline.duplicate decides where the copy goes; the selection index is not
                    // changed here.
                    it.copy(
                        clips = com.solnora.ralmera.model.Timeline.duplicate(
                            it.clips,
                            clipIndex.intValue,
                            NewIdProvider)
                    )
                }
            },
            enabled = clip != null
        ) { Text("Duplicate") }
        // Enabled only with more than one clip, so this button never removes the last clip. After
        // a removal the selection is pulled back into range in VideoEditor.
        IconButton(
            onClick = {
                draft.update {
                    // The clip under the current selection index is removed.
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
    // The picker shows only for "stickers"; any other tool closes it, so it never stays open over
    // another panel.
    if (tool == "stickers") {
        stickerPicker.show()
    } else {
        stickerPicker.close()
    }
    // Clearing the selection on every panel switch keeps an overlay from one panel from staying
    // selected in another.
    activeTool.value = tool
    selectedId.value = null
}

/**
 * Switches the visible panel to match the kind of overlay just added, then adds and selects it
 * through addOverlay.
 */
private fun onOverlayAdded(
    stickerPicker: StickerPicker,
    activeTool: MutableState<String>,
    overlay: Overlay,
    addOverlay: (Overlay) -> Unit
) {
    // A sticker keeps the sticker picker open by setting open directly instead of calling show().
    if (overlay.kind == OverlayKind.STICKER) {
        activeTool.value = "stickers"
        stickerPicker.open = true
        addOverlay(overlay)
    } else {
        // Other kinds switch to their own tool from toolFor and close the picker.
        activeTool.value = toolFor(overlay)
        stickerPicker.close()
        addOverlay(overlay)
    }
}

/** Replaces the overlay with the same id and selects it. */
private fun onOverlayChanged(draft: Draft, selectedId: MutableState<String?>, overlay: Overlay) {
    // Replaces by id like updateOverlay, then selects the edited overlay.
    draft.update { pp ->
        pp.copy(overlays = pp.overlays.map { if (it.id == overlay.id) overlay else it })
    }
    // The selection is set even when no overlay had that id.
    selectedId.value = overlay.id
}

/**
 * Sets the flag to false.
 */
private fun closePanel(panelOpen: MutableState<Boolean>) {
    panelOpen.value = false
}

/**
 * Stores the export sheet's settings in the project, so they are saved with the draft.
 */
private fun updateExportSettings(draft: Draft, settings: ExportSettings) {
    draft.update { it.copy(export = settings) }
}

/**
 * Set by startExport and consumed by the export-done effect. It lives at file level, so every
 * editor instance shares it.
 */
private var pendingShare = false

/**
 * The ids are the strings VideoEditor matches against activeTool. "frame" never becomes the active
 * tool because the toolbar handler routes it to the frame import.
 */
val VIDEO_TOOLS = buildList<Tool> {
    // Trim handles for the selected clip.
    add(Tool("trim", "Trim", Icons.Default.ContentCut))
    // Split and join panel.
    add(
        Tool("split", "Split", Icons.Default.Swipe))
    // Sticker overlays; also shows the sticker picker.
    add(
        Tool("stickers", "Stickers", Icons.Default.Image))
    // Music panel.
    add(
        Tool("music", "Music", Icons.Default.Audiotrack))
    // Clip list controls; this is the editor's starting tool.
    add(
        Tool("clips", "Clips", Icons.Default.PlaylistAddCheck))
    // Per-clip speed chips.
    add(
        Tool("speed", "Speed", Icons.Default.Speed))
    // Text overlays.
    add(
        Tool("text", "Text", Icons.Default.TextFields))
    // Imports the frame under the playhead as a sticker instead of opening a panel.
    add(
        Tool("frame", "Frame", Icons.Default.ImageSearch))
    // Watermark overlays, shown through OverlayPanel's last kind.
    add(
        Tool("watermark", "Watermark", Icons.Default.VerifiedUser))
}

// Saves the draft and starts the export, asking for the notification permission first when needed
private fun startExport(
    context: Context,
    project: Project,
    draft: Draft,
    pickers: Pickers?,
    showExport: MutableState<Boolean>,
    scope: CoroutineScope,
    shareWhenDone: Boolean
) {
    // remember the export settings
    com.solnora.ralmera.Prefs.setVideoExport(context, project.export)
    // The sheet closes before any permission prompt appears.
    showExport.value = false
    // Recorded now because the finished state arrives later, in the export-done effect.
    pendingShare = shareWhenDone
    // ExportService.start receives only the project id, so the draft is saved first to make the
    // stored project match what is exported.
    draft.saveNow()
    // NOTIF_PERMISSION can be null; the export then starts without a prompt.
    val notificationPermission = MainActivity.NOTIF_PERMISSION
    // Without Pickers no prompt can be shown, so the export starts directly.
    if (notificationPermission != null && pickers != null) {
        // The permission callback starts the export whatever the answer.
        pickers.permission(notificationPermission) {
            exportAfterPermission(scope, context, project, it)
        }
    } else {
        // The returned Job is not kept, so this start cannot be cancelled through it.
        startExportJob(scope, context, project)
    }
}

// The export runs whether or not the permission was granted
private fun exportAfterPermission(
    scope: CoroutineScope,
    context: Context,
    project: Project,
    granted: Boolean
) {
    // granted is not read.
    startExportJob(scope, context, project)
}

/**
 * Starts the service 150 ms later, inside scope, so the start is dropped if the editor's scope is
 * cancelled first.
 */
private fun startExportJob(scope: CoroutineScope, context: Context, project: Project) =
    scope.launch {
        // The start waits this delay before calling ExportService.start.
        delay(150)
        // Only the id is passed to the service.
        ExportService.start(context, project.id)
    }

/**
 * Forwards to ExportService.cancel; the progress view's cancel action uses it.
 */
private fun cancelExportService(context: Context) = ExportService.cancel(context)

/**
 * Shares the exported file with the video/mp4 MIME type.
 */
private fun shareExportFile(context: Context, uri: Uri) =
    Media.share(context, uri, "video/mp4")

/**
 * Forwards to ExportService.reset, used by the progress view when it is dismissed.
 */
private fun resetExportService() = ExportService.reset()

// Previews an overlay's in, out or full animation over a short range
private fun previewAnim(
    player: ExoPlayer?,
    projectDuration: Long,
    scope: CoroutineScope,
    previewJob: MutableState<Job?>,
    overlayTick: MutableState<Long>,
    o: Overlay,
    phase: String
) {
    // Pausing the player stops the playing loop, so position no longer pushes overlayTick while
    // the preview runs.
    player?.pause()
    // A new preview cancels the previous one; its finally block first resets the tick to that
    // preview's own start.
    previewJob.value?.cancel()
    // end is kept above startMs, so end - 1 is never before the overlay's start. For example,
    // startMs 1000 with a computed end of 900 becomes end 1001.
    val end = OverlayAnim.endOf(o, projectDuration).coerceAtLeast(o.startMs + 1)
    // Extra time shown past the animation itself, so the settled state is briefly visible.
    val previewDuration = 700L
    // With startMs 1000, end 5000, animInMs 300 and animOutMs 400: "in" gives 1000 to 2000. "out"
    // gives 3900 to 4999. Any other phase plays from 1000 for up to 2400 ms, to 3400.
    val (from, to) = when (phase) {
        "in" -> o.startMs to (o.startMs + o.animInMs + previewDuration).coerceAtMost(end - 1L)
        "out" -> (end - o.animOutMs - previewDuration).coerceAtLeast(o.startMs) to (end - 1L)
        else -> o.startMs to (o.startMs + 2400L).coerceAtMost(end - 1L)
    }
    // Drives overlayTick from wall-clock time, about every 16 ms, for to - from milliseconds. The
    // overlay animates at real speed without moving the playhead.
    previewJob.value = scope.launch {
        val start = System.currentTimeMillis()
        try {
            // If from is not below to, the loop never runs and only the reset happens.
            while (System.currentTimeMillis() - start < to - from) {
                overlayTick.value = from + (System.currentTimeMillis() - start)
                delay(16)
            }
        } finally {
            // The reset also runs on cancellation, so the overlays are left showing the start of
            // the previewed range.
            overlayTick.value = from
        }
    }
}

// Moves the playhead and seeks the video and music players to match
private fun seek(
    project: Project,
    player: ExoPlayer?,
    music: ExoPlayer?,
    position: MutableLongState,
    clipIndex: MutableIntState,
    timelineDuration: Long,
    target: Long
) {
    // Clamps the target into the timeline. On an empty timeline with totalMs 0, every target
    // becomes 0.
    position.longValue = target.coerceIn(0, timelineDuration)
    player?.let {
        // A position outside every clip returns from the let, so the player is not moved; the
        // playhead is still updated.
        val (index, inClip) = Timeline.locate(project.clips, position.longValue)
            ?: return@let
        val clip = project.clips[index]
        // Each media item is clipped to start at trimStartMs, so subtracting it turns locate's
        // in-clip time into a position inside that item.
        it.seekTo(index, inClip - clip.trimStartMs)
        // Applies the target clip's speed at once, since the transition listener only reacts to
        // item changes.
        project.clips.getOrNull(index)?.let { c ->
            it.playbackParameters = PlaybackParameters(c.speed, it.playbackParameters.pitch)
        }
        // The selection follows the clip under the playhead.
        clipIndex.intValue = index
    }
    // The music is re-seeked only when a video player exists.
    if (player != null) {
        project.music?.let { m ->
            val span = (m.trimEndMs - m.trimStartMs).coerceAtLeast(1)
            // Music loops, so the playhead is wrapped into the trimmed span. With trim 10000 to
            // 40000 the span is 30000, and a playhead of 70000 seeks to 10000 within the clipped
            // item. coerceAtLeast(1) keeps the modulo from dividing by zero.
            music?.seekTo(position.longValue % span)
        }
    }
}

/**
 * Whole speeds drop the decimal: 2f gives "2" and 0.5f gives "0.5", each followed by the suffix.
 */
fun speedLabel(speed: Float): String {
    // toInt truncates, so the equality test below is true only for whole values.
    val whole = speed.toInt()
    return (if (speed == whole.toFloat()) whole.toString() else speed.toString()) + "\u00d7"
}

// Short random id
internal fun newId() = UUID.randomUUID().toString().take(8)

/* ── Editor ───────────────────────────────────────────────────────── */

suspend fun finishEditing(ctx: Context, draft: Draft) = saveDraftThumbnail(ctx, draft)

// One media item per clip, clipped to its trim, so the player's item index is the clip index.
private fun clipMediaItem(c: Clip) = MediaItem.Builder().setUri(c.uri).setClippingConfiguration(
    MediaItem.ClippingConfiguration.Builder().setStartPositionMs(c.trimStartMs).setEndPositionMs(c.trimEndMs).build()
).build()

/**
 * Composes the whole editor. The draft, both players and all UI state are remembered here and
 * passed down to the panels and helpers above.
 */
@Composable
fun VideoEditor(initial: Project, onClose: () -> Unit) {
    // Used for players, media decoding, pickers and export calls.
    val context = LocalContext.current
    // Tied to this composition, so imports, previews and delayed export starts launched on it stop
    // when the editor leaves.
    val scope = rememberCoroutineScope()
    val pickers = LocalPickers.current
    // Keyed on the project id, so opening a different project creates a new Draft while
    // recompositions keep the current one.
    val draft = remember(initial.id) { Draft(initial, scope) }
    // Read on each composition, so everything below sees the draft's latest project.
    val project = draft.project
    // Recomputed on every composition, so it follows trims, splits and speed changes.
    val totalMs = Timeline.totalMs(project.clips)
    // The editor opens on the clips panel.
    val activeTool = remember { mutableStateOf("clips") }
    val selectedId = remember { mutableStateOf<String?>(null) }
    val clipIndex = remember { mutableIntStateOf(0) }
    // Timeline position in milliseconds of output time, not source time.
    val position = remember { mutableLongStateOf(0L) }
    val playing = remember { mutableStateOf(false) }
    // The time the overlays are drawn at. It normally mirrors position, but previewAnim can move
    // it on its own.
    val overlayTick = remember { mutableStateOf(0L) }
    val previewJob = remember { mutableStateOf<Job?>(null) }
    val showExport = remember { mutableStateOf(false) }
    val flows = rememberStickerFlows()
    val stickerPicker = remember { StickerPicker(false) }
    // Plays the clips as one playlist.
    val player = remember { ExoPlayer.Builder(context).build() }
    // Loops forever, so music shorter than the video repeats, matching the modulo used in seek.
    val musicPlayer = remember { ExoPlayer.Builder(context).build().apply { repeatMode = Player.REPEAT_MODE_ALL } }
    // Shared service state; it can describe an export for a different project, so uses below check
    // projectId.
    val exportState by ExportService.state.collectAsState()
    // Keeps the selected clip inside the list after removals.
    if (clipIndex.intValue > project.clips.lastIndex) clipIndex.intValue = project.clips.lastIndex.coerceAtLeast(0)
    // Null when the project has no clips, which hides the trim and speed panels.
    val clip = project.clips.getOrNull(clipIndex.intValue)
    // Output width and height; their ratio sizes the preview frame and the overlay panel's aspect.
    val (outW, outH) = ExportMath.outputSize(project.clips, project.export.resolution)

    // Keyed on Unit, so EditorDispose is set up once for the editor's lifetime.
    DisposableEffect(Unit) { EditorDispose(player, musicPlayer, draft, scope, context) }
    // Registers the listener for this player and removes it through ListenerDispose when the
    // effect leaves.
    DisposableEffect(player) {
        // Keeps playback speed and the playing flag in step with the player.
        val listener = VideoEditorPlayerListener(player, draft, musicPlayer, playing)
        // Registered once per player instance.
        player.addListener(listener)
        // The dispose handle for this listener.
        ListenerDispose(player, listener)
    }
    // Runs whenever the clip list changes, for example after a trim, split, reorder or speed
    // change, and rebuilds the whole playlist.
    LaunchedEffect(project.clips) {
        // setMediaItems with a list resets the playback position, so the seek below restores it.
        player.setMediaItems(project.clips.map(::clipMediaItem))
        // Prepares the rebuilt playlist for playback.
        player.prepare()
        // The playhead stays where it was, within the new length; the clip selection is kept.
        position.longValue = position.longValue.coerceAtMost(totalMs)
        // With a playhead outside every clip, the player is left at its reset position.
        Timeline.locate(project.clips, position.longValue)?.let { (i, t) ->
            player.seekTo(i, t - project.clips[i].trimStartMs)
            // This sets a new PlaybackParameters with only the speed given, so pitch is not
            // carried over here, unlike in seek and the listener.
            player.playbackParameters = PlaybackParameters(project.clips[i].speed)
        }
    }
    // Only the clip player is muted; the music player keeps its own volume.
    LaunchedEffect(project.muteOriginal) { player.volume = if (project.muteOriginal) 0f else 1f }
    // Keyed on uri and trims but not volume, so dragging the volume slider does not reload the
    // track.
    LaunchedEffect(project.music?.uri, project.music?.trimStartMs, project.music?.trimEndMs) {
        // Reads the current music, which may be null.
        val m = project.music
        // Removing music empties the player so it plays nothing.
        if (m == null) musicPlayer.clearMediaItems() else {
            // The item is clipped to the music trim, which is the span seek wraps the playhead
            // into.
            musicPlayer.setMediaItem(MediaItem.Builder().setUri(m.uri).setClippingConfiguration(
                MediaItem.ClippingConfiguration.Builder().setStartPositionMs(m.trimStartMs).setEndPositionMs(m.trimEndMs).build()
            ).build())
            // The saved volume is applied whenever a track is loaded.
            musicPlayer.volume = m.volume
            // Prepared here; play and pause follow the clip player through the listener.
            musicPlayer.prepare()
        }
    }
    // While playing, the playhead follows the player: the clip's start plus its played part at its speed.
    LaunchedEffect(playing.value) {
        // Polls every 50 ms while playing; the effect restarts when playing changes and ends the
        // loop when it turns false.
        while (playing.value) {
            // Reads the draft directly rather than the captured project, so clips edited during
            // playback are used.
            val clips = draft.project.clips
            // The playlist index of the current item.
            val i = player.currentMediaItemIndex
            // Null while the playlist and the clip list are out of step.
            val c = clips.getOrNull(i)
            // The update is skipped when no clip matches.
            if (c != null) {
                // The item position is divided by speed to get output time. For a clip starting at
                // 5000 on the timeline, a player position of 3000 at speed 2 gives 5000 + 1500 =
                // 6500.
                position.longValue = Timeline.startOf(clips, i) + (player.currentPosition / c.speed).toLong()
                // The selection follows playback across clip boundaries.
                clipIndex.intValue = i
            }
            // Polling interval for the playhead.
            delay(50)
        }
    }
    // Every playhead move, by playback or seeking, also sets the time the overlays are drawn at.
    LaunchedEffect(position.longValue) { overlayTick.value = position.longValue }
    // A finished export is recorded on the draft, and shared when "Save & share" started it.
    LaunchedEffect(exportState) {
        // Takes a stable local copy so the smart cast below holds.
        val s = exportState
        // Matching the project id ignores other projects' exports. Comparing exportUri makes a
        // repeated Done for the same file neither re-record nor re-share.
        if (s is ExportState.Done && s.projectId == project.id && draft.project.exportUri != s.uri.toString()) {
            // replace is used here, not update.
            draft.replace(draft.project.copy(exportedAt = System.currentTimeMillis(), exportUri = s.uri.toString()))
            // The flag is cleared before sharing, so one "Save & share" shares at most once.
            if (pendingShare) { pendingShare = false; shareExportFile(context, s.uri) }
        }
    }
    // Appends the overlay and selects it, so its panel opens on the new overlay.
    val addOverlay: (Overlay) -> Unit = { o ->
        draft.update { it.copy(overlays = it.overlays + o) }
        selectedId.value = o.id
    }

    // Column for top bar, preview, transport, clip chips, tool panel and toolbar, padded clear of
    // the system bars.
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).statusBarsPadding().navigationBarsPadding(),
    ) {
        // Closing saves the draft first, so leaving keeps the latest edits.
        EditorTopBar(project.name, { draft.saveNow(); onClose() }) {
            // The enabled state comes from the draft.
            IconButton(onClick = { draft.undo() }, enabled = draft.canUndo) {
                Icon(Icons.AutoMirrored.Rounded.Undo, contentDescription = "Undo")
            }
            // Redo enablement also comes from the draft.
            IconButton(onClick = { draft.redo() }, enabled = draft.canRedo) {
                Icon(Icons.AutoMirrored.Rounded.Redo, contentDescription = "Redo")
            }
            // Export is disabled while the timeline is empty.
            Button(onClick = { showExport.value = true }, modifier = Modifier.padding(end = 8.dp), enabled = project.clips.isNotEmpty()) {
                // Opens the export sheet.
                Text("Export")
            }
        }
        // The preview takes the height left by the fixed rows.
        Box(Modifier.weight(1f).fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
            // Sized to the output aspect ratio, so the preview matches the exported frame.
            FitFrame(outW.toFloat() / outH, Modifier.fillMaxSize()) {
                // Black shows outside the video's own area.
                Box(Modifier.fillMaxSize().background(Color.Black)) {
                    // The TextureView is created once and attached to the clip player.
                    AndroidView({ TextureView(it).also { v -> player.setVideoTextureView(v) } }, Modifier.fillMaxSize())
                    // Overlays can be selected on the preview only while an overlay tool is open.
                    val overlayTool = activeTool.value in listOf("text", "stickers", "watermark")
                    // Draws overlays at overlayTick, so animation previews show without moving the
                    // playhead.
                    OverlayLayer(
                        project.overlays,
                        if (overlayTool) selectedId.value else null,
                        { id -> if (overlayTool) selectedId.value = id },
                        { o -> updateOverlay(draft, o) },
                        { id -> deleteOverlayById(draft, selectedId, id) },
                        Modifier,
                        overlayTool,
                        { o -> openToolPanel(stickerPicker, activeTool, selectedId, toolFor(o)); selectedId.value = o.id },
                        { o -> if (o.source.startsWith("file:")) flows.edit(o) else selectedId.value = o.id },
                        VideoEditorOverlayFilter,
                        overlayTick.value,
                        totalMs,
                        popId = stickerPicker.popId,
                        popSeq = stickerPicker.popSeq,
                    )
                }
            }
        }
        // Transport row: play or pause, the playhead slider and elapsed and total time.
        Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Toggles on the player's real state; the icon follows the playing flag, which the
            // listener updates.
            IconButton(onClick = { if (player.isPlaying) player.pause() else player.play() }) {
                // Icon and description follow the playing flag.
                Icon(if (playing.value) Icons.Rounded.Pause else Icons.Rounded.PlayArrow, contentDescription = if (playing.value) "Pause" else "Play")
            }
            // Dragging seeks both players at every change.
            Slider(
                value = position.longValue.toFloat(),
                onValueChange = { seek(project, player, musicPlayer, position, clipIndex, totalMs, it.toLong()) },
                valueRange = 0f..totalMs.coerceAtLeast(1L).toFloat(),
                modifier = Modifier.weight(1f).testTag("playhead"),
            )
            // Elapsed and total time in output duration.
            Text("${ExportMath.formatDuration(position.longValue)} / ${ExportMath.formatDuration(totalMs)}", style = MaterialTheme.typography.labelMedium)
        }
        // One chip per clip for selecting it and jumping to its start.
        Row(
            Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Each label shows the clip number, its output length and its speed when it is not 1.
            project.clips.forEachIndexed { i, c ->
                FilterChip(
                    selected = i == clipIndex.intValue,
                    onClick = { selectClip(project, clipIndex, totalMs, player, position, musicPlayer, i) },
                    label = { Text("${i + 1} · ${ExportMath.formatDuration(c.outputMs)}" + if (c.speed != 1f) " · ${speedLabel(c.speed)}" else "") },
                )
            }
        }
        // The tool panel is capped at 300 dp and scrolls, keeping the preview visible.
        Column(Modifier.heightIn(max = 300.dp).verticalScroll(rememberScrollState())) {
            // Chooses the panel from the active tool id.
            when (activeTool.value) {
                "clips" -> PanelSurface {
                    // Reorder, duplicate and remove controls.
                    ClipControls(clip, project, clipIndex, draft)
                    // The import section sits below the clip controls.
                    addClipsSection(pickers, scope, context, draft)
                }
                "trim" -> PanelSurface { if (clip != null) TrimBar(clip, draft, clipIndex) }
                "split" -> PanelSurface { splitSection(draft, project, position, clipIndex) }
                "speed" -> PanelSurface { if (clip != null) speedSection(clipIndex, clip, draft) }
                "music" -> MusicPanel(project, draft, pickers, scope, context, musicPlayer)
                else -> OverlayPanel(
                    when (activeTool.value) {
                        "text" -> OverlayKind.TEXT
                        "stickers" -> OverlayKind.STICKER
                        else -> OverlayKind.WATERMARK
                    },
                    project.overlays,
                    selectedId.value,
                    { o -> onOverlayAdded(stickerPicker, activeTool, o, addOverlay) },
                    { o -> onOverlayChanged(draft, selectedId, o) },
                    { wm -> scope.launch { importSticker(withContext(Dispatchers.IO) { currentFrameBitmap(null, project, position, context) }, flows, pickers, wm) } },
                    flows.libVersion,
                    { currentFrameBitmap(null, project, position, context) },
                    { id -> deleteOverlayById(draft, selectedId, id) },
                    { dismissOverlay(selectedId) },
                    { setStickerManage(flows, it) },
                    { notifyStickersChanged(flows) },
                    outH.toFloat() / outW,
                    VideoTiming(totalMs, position.longValue) { o, phase -> previewAnim(player, totalMs, scope, previewJob, overlayTick, o, phase) },
                    stickerPicker,
                    { list -> draft.update { it.copy(overlays = list) } },
                )
            }
        }
        // "frame" does not open a panel: the frame under the playhead is decoded on IO and
        // imported as a non-watermark sticker. Every other tool opens its panel.
        ToolBar(VIDEO_TOOLS, activeTool.value, { tool ->
            if (tool == "frame") {
                // The frame under the playhead goes to the sticker importer.
                scope.launch { importSticker(withContext(Dispatchers.IO) { currentFrameBitmap(null, project, position, context) }, flows, pickers, false) }
            } else openToolPanel(stickerPicker, activeTool, selectedId, tool)
        })
    }
    // Hosts the sticker flows. New and edited overlays from them go through the same handlers as
    // the overlay panel.
    flows.Host(
        { o -> onOverlayAdded(stickerPicker, activeTool, o, addOverlay) },
        { o -> onOverlayChanged(draft, selectedId, o) },
        outH.toFloat() / outW,
    )
    // Shown only while showExport is set; starting an export clears it.
    if (showExport.value) {
        // The share flag from the sheet becomes pendingShare in startExport.
        VideoExportSheet(
            project,
            { showExport.value = false },
            { updateExportSettings(draft, it) },
            { share -> startExport(context, draft.project, draft, pickers, showExport, scope, share) },
        )
    }
    // Local copy for the smart casts below.
    val s = exportState
    // Only running, done and failed states carry a project id; any other state gives null.
    val exportFor = when (s) {
        is ExportState.Running -> s.projectId
        is ExportState.Done -> s.projectId
        is ExportState.Failed -> s.projectId
        else -> null
    }
    // The progress view appears only for this project's export.
    if (exportFor == project.id) {
        // Overlay box aligned to the bottom.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // Cancel, share and dismiss actions.
            ExportProgress(s, { cancelExportService(context) }, { shareExportFile(context, it) }, { resetExportService() })
        }
    }
}

/** Trim handles over the selected clip's source; a span below [Timeline.MIN_CLIP_MS] is held at it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TrimBar(clip: Clip, draft: Draft, clipIndex: MutableIntState) {
    // Shows the trim start and end as source times.
    Text(
        "Clip ${clipIndex.intValue + 1}: ${ExportMath.formatDuration(clip.trimStartMs)} – ${ExportMath.formatDuration(clip.trimEndMs)}",
        modifier = Modifier.padding(horizontal = 20.dp),
        style = MaterialTheme.typography.labelLarge,
    )
    // Every drag step writes a trim through the draft.
    RangeSlider(
        value = clip.trimStartMs.toFloat()..clip.trimEndMs.toFloat(),
        onValueChange = { r -> trimClip(draft, clipIndex, r.start.toLong(), r.endInclusive.toLong()) },
        valueRange = 0f..clip.sourceDurationMs.coerceAtLeast(1L).toFloat(),
        modifier = Modifier.padding(horizontal = 16.dp).testTag("trim"),
    )
}

/**
 * Music panel: current track with volume and remove, the original-sound switch, and search or file
 * pick.
 */
@Composable
private fun MusicPanel(project: Project, draft: Draft, pickers: Pickers?, scope: CoroutineScope, context: Context, musicPlayer: ExoPlayer) {
    // Null until songs are loaded, which also limits the permission request to when no songs are
    // loaded yet.
    val songs = remember { mutableStateOf<List<Song>?>(null) }
    // Shows the hint after a refusal.
    val denied = remember { mutableStateOf(false) }
    // Filter text for the song list.
    val query = remember { mutableStateOf("") }
    // Music controls inside a panel surface.
    PanelSurface {
        // Track details appear only when music is set.
        project.music?.let { m ->
            Text(
                if (m.artist.isBlank()) m.title else "${m.title} · ${m.artist}",
                modifier = Modifier.padding(horizontal = 20.dp),
                style = MaterialTheme.typography.titleSmall,
            )
            // Volume changes go to the draft and the music player together, because the music
            // effect ignores volume.
            LabeledSlider("Volume", m.volume, 0f..1f, "${(m.volume * 100).roundToInt()}%", { v -> changeMusic(draft, musicPlayer, m.copy(volume = v)) })
            // Clears the music; the uri key then empties the music player.
            TextButton(onClick = { changeMusic(draft, musicPlayer, null) }, modifier = Modifier.padding(horizontal = 12.dp)) { Text("Remove music") }
        }
        // The original-sound switch is shown with or without music.
        OriginalSoundRow(project, draft)
        // Search or pick a file.
        Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Loads the song list, asking for permission when needed.
            Button(onClick = { scope.launch { requestAndLoadMusic(pickers, context, scope, songs, denied) } }) { Text("Search music") }
            // Picks an audio file instead of searching.
            OutlinedButton(onClick = { pickAudio(pickers, scope, draft, context) }) { Text("Pick a music file") }
        }
        // Shown after a refusal.
        if (denied.value) {
            // Permission hint.
            Text("Allow access to music to search your songs.", Modifier.padding(horizontal = 20.dp), style = MaterialTheme.typography.bodySmall)
        }
        // Search and list appear only once songs have loaded.
        songs.value?.let { all ->
            OutlinedTextField(
                query.value,
                { query.value = it },
                Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                label = { Text("Search") },
                leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null) },
                singleLine = true,
            )
            // Refiltered on every composition as the query changes.
            val found = MusicSearch.search(all, query.value)
            // Shows a message when nothing matches.
            if (found.isEmpty()) Text("No songs found", Modifier.padding(20.dp), style = MaterialTheme.typography.bodyMedium)
            // At most 50 matches are listed.
            found.take(50).forEach { song ->
                Column(Modifier.fillMaxWidth().clickable { selectSong(draft, song) }.padding(horizontal = 20.dp, vertical = 8.dp)) {
                    // Song title.
                    Text(song.title, style = MaterialTheme.typography.bodyLarge)
                    // Artist and duration.
                    Text(
                        "${song.artist} · ${ExportMath.formatDuration(song.durationMs)}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
