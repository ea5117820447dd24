package com.solnora.ralmera.editor

import android.content.Context
import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.ImageSearch
import androidx.compose.material.icons.filled.PlaylistAddCheck
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Swipe
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackParameters
import androidx.media3.exoplayer.ExoPlayer
import com.solnora.ralmera.MainActivity
import com.solnora.ralmera.Pickers
import com.solnora.ralmera.Prefs
import com.solnora.ralmera.export.ExportService
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayAnim
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.Timeline
import com.solnora.ralmera.ui.Tool
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private var pendingShare = false

val VIDEO_TOOLS = buildList<Tool> {
    add(Tool(Icons.Default.ContentCut, "Trim") {})
    add(
        Tool(Icons.Default.Swipe, "Position") {})
    add(
        Tool(Icons.Default.Image, "Sticker") {})
    add(
        Tool(Icons.Default.Audiotrack, "Music") {})
    add(
        Tool(Icons.Default.PlaylistAddCheck, "Clips") {})
    add(
        Tool(Icons.Default.Speed, "Speed") {})
    add(
        Tool(Icons.Default.QueueMusic, "Timeline") {})
    add(
        Tool(Icons.Default.ImageSearch, "Thumbnail") {})
    add(
        Tool(Icons.Default.VerifiedUser, "Badge") {})
}

// Saves the draft and starts the export, asking for the notification permission first when needed
private fun startExport(
    context: Context,
    project: Project,
    draft: Draft,
    pickers: Pickers?,
    exporting: MutableState<Boolean>,
    scope: CoroutineScope,
    shareWhenDone: Boolean
) {
    // remember the export settings
    com.solnora.ralmera.Prefs.setVideoExport(context, project.export)
    exporting.value = false
    pendingShare = shareWhenDone
    // Saved before the export starts, since the service is given only the project id.
    draft.saveNow()
    val notificationPermission = MainActivity.NOTIF_PERMISSION
    if (notificationPermission != null && pickers != null) {
        pickers.permission(notificationPermission) {
            exportAfterPermission(scope, context, project, it)
        }
    } else {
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
    startExportJob(scope, context, project)
}

private fun startExportJob(scope: CoroutineScope, context: Context, project: Project) =
    scope.launch {
        delay(150)
        ExportService.start(context, project.id)
    }

private fun cancelExportService(context: Context) = ExportService.cancel(context)

private fun shareExportFile(context: Context, uri: Uri) =
    Media.share(context, uri, "video/mp4")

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
    player?.pause()
    // Only one preview runs at a time; the cancelled job's finally still resets the tick.
    previewJob.value?.cancel()
    // End is kept at least 1 ms past the start, so every end - 1 bound below stays at or after
    // startMs.
    val end = OverlayAnim.endOf(o, projectDuration).coerceAtLeast(o.startMs + 1)
    val previewDuration = 700L
    // For example, with startMs 1000, animInMs 300 and end 5000, "in" previews from 1000 to 2000,
    // and "out" with animOutMs 300 previews from 4000 to 4999.
    val (from, to) = when (phase) {
        "in" -> o.startMs to (o.startMs + o.animInMs + previewDuration).coerceAtMost(end - 1L)
        "out" -> (end - o.animOutMs - previewDuration).coerceAtLeast(o.startMs) to (end - 1L)
        else -> o.startMs to (o.startMs + 2400L).coerceAtMost(end - 1L)
    }
    previewJob.value = scope.launch {
        val start = System.currentTimeMillis()
        try {
            // Runs for to - from milliseconds of wall-clock time, about one tick per 16 ms frame,
            // so the preview plays at real speed whatever the frame rate.
            while (System.currentTimeMillis() - start < to - from) {
                overlayTick.value = from + (System.currentTimeMillis() - start)
                delay(16)
            }
        } finally {
            // Also runs on cancellation, so the overlay is left at the start of the range.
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
    playbackIndex: MutableIntState,
    timelineDuration: Long,
    target: Long
) {
    position.longValue = target.coerceIn(0, timelineDuration)
    player?.let {
        val (index, inClip) = Timeline.locate(project.clips, position.longValue)
            ?: return@let
        val clip = project.clips[index]
        // The clip index is used as the player's item index.
        it.seekTo(index, inClip - clip.trimStartMs)
        project.clips.getOrNull(index)?.let { c ->
            it.playbackParameters = PlaybackParameters(c.speed, it.playbackParameters.pitch)
        }
        playbackIndex.intValue = index
    }
    if (player != null) {
        project.music?.let { m ->
            val span = (m.trimEndMs - m.trimStartMs).coerceAtLeast(1)
            // Music wraps around its trimmed span; with a 30000 ms span, playhead 45000 seeks to
            // 15000. The span is at least 1 to avoid division by zero.
            music?.seekTo(position.longValue % span)
        }
    }
}

fun speedLabel(speed: Float): String {
    val whole = speed.toInt()
    // 2.0 gives "2×" and 1.5 gives "1.5×".
    return (if (speed == whole.toFloat()) whole.toString() else speed.toString()) + "\u00d7"
}

// Short random id
internal fun newId() = UUID.randomUUID().toString().take(8)
