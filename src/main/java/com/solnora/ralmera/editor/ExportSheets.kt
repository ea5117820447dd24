/*
 * Builds the export screens: a sheet of video settings, a sheet for saving a still image, and a
 * card that follows a video export from running to done or failed. The video sheet keeps no state
 * of its own. It reads settings from the Project and reports each tap through onChange, so the
 * caller must pass back an updated project before the selection moves. The photo sheet keeps size
 * and format locally and renders through its render callback off the main thread. It then saves
 * the bitmap with Media and keeps the Uri so Share can send it again. ExportProgress picks its
 * layout from the ExportState it receives, and the opt-in covers experimental Material 3 parts
 * such as ModalBottomSheet.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.solnora.ralmera.editor

import androidx.compose.material.icons.rounded.Save
import androidx.compose.material.icons.rounded.Share
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.Prefs
import com.solnora.ralmera.export.ExportState
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.ExportMath
import com.solnora.ralmera.model.ExportSettings
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.Resolution
import com.solnora.ralmera.model.Timeline
import com.solnora.ralmera.ui.Blush
import com.solnora.ralmera.ui.Raspberry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Emits only a label, with no button around it; the caller supplies the button.
 */
@Composable
private fun pngOption() {
    Text("PNG")
}

@Composable
private fun jpegOption() {
    Text("JPEG")
}

@Composable
private fun RowScope.cancelTextButton() {
    Text("Cancel")
}

@Composable
private fun RowScope.okOutlinedButton() {
    Text("OK")
}

@Composable
private fun RowScope.keepEditingButton() {
    Text("Keep editing")
}

/**
 * The leading spaces in the label make the gap between icon and text, since no Spacer sits between
 * them.
 */
@Composable
private fun RowScope.saveButton() {
    Icon(Icons.Rounded.Save, contentDescription = null)
    Text(text = "  Save")
}

@Composable
fun RowScope.shareButton() {
    Icon(Icons.Rounded.Share, contentDescription = null)
    Text(text = "  Share")
}

@Composable
private fun RowScope.shareOutlinedIconButton() {
    Icon(Icons.Rounded.Share, contentDescription = null)
    Text(text = "  Share")
}

@Composable
private fun RowScope.saveFilledButton() {
    Icon(Icons.Rounded.Save, contentDescription = null)
    Text(text = "  Save")
}

@Composable
private fun RowScope.outlinedShareButton() {
    Icon(Icons.Rounded.Share, contentDescription = null)
    Text(text = "  Share")
}

/** Wraps [VideoExportContent] in a bottom sheet. */
@Composable
fun VideoExportSheet(
    p: Project,
    onDismiss: () -> Unit,
    onChange: (ExportSettings) -> Unit,
    onSave: (Boolean) -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open fully at once rather than stopping half open.
    // onSave gets true for save-and-share and false for save only.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) { VideoExportContent(p, onChange, onSave) }
}

/** Resolution and frame rate, live size and length estimate, and the save buttons. */
@Composable
fun VideoExportContent(p: Project, onChange: (ExportSettings) -> Unit, onSave: (Boolean) -> Unit) {
    // Each control below sends a changed copy of this value to onChange and never stores it. A tap
    // only shows as selected once the caller recomposes with a project that holds the new
    // settings.
    val export = p.export
    Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 24.dp)) {
        Text("Save video", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(12.dp))

        Text("Resolution", style = MaterialTheme.typography.labelLarge)
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
            // Passing the index and total count to itemShape rounds only the outer corners of the
            // first and last buttons, so the row reads as one control.
            Resolution.entries.forEachIndexed { index, choice ->
                SegmentedButton(
                    selected = export.resolution == choice,
                    onClick = { onChange(export.copy(resolution = choice)) },
                    shape = SegmentedButtonDefaults.itemShape(index, Resolution.entries.size),
                ) {
                    Text(choice.label, maxLines = 1)
                }
            }
        }

        Text("Frame rate", Modifier.padding(top = 6.dp), style = MaterialTheme.typography.labelLarge)
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
            ExportMath.FPS.forEachIndexed { index, rate ->
                SegmentedButton(
                    selected = export.fps == rate,
                    onClick = { onChange(export.copy(fps = rate)) },
                    shape = SegmentedButtonDefaults.itemShape(index, ExportMath.FPS.size),
                ) { Text("$rate fps", maxLines = 1) }
            }
        }

        // Width and height come from both the clips and the chosen resolution, so they can change
        // when clips are edited even if the resolution stays the same.
        val (width, height) = ExportMath.outputSize(p.clips, export.resolution)
        Surface(
            Modifier.fillMaxWidth().padding(vertical = 10.dp),
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.surfaceContainerLowest,
        ) {
            Column(Modifier.padding(14.dp)) {
                // The size estimate is worked out again from the whole project on every
                // recomposition, so it follows each change in resolution or frame rate straight
                // away.
                Text(
                    "About ${ExportMath.formatSize(ExportMath.estimateBytes(p))}",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // The "no sound" suffix needs both conditions. With the original audio muted but
                // music set, the suffix is left off because the music is still heard.
                Text(
                    "${width}×${height} · ${ExportMath.formatDuration(Timeline.totalMs(p.clips))} long" +
                        if (p.muteOriginal && p.music == null) " · no sound" else "",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(8.dp))
                HardwareBadge()
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Both buttons go through the same onSave callback, and only the Boolean tells the
            // caller whether to share after saving.
            OutlinedButton(onClick = { onSave(false) }, modifier = Modifier.weight(1f)) { Text("Save") }
            Button(onClick = { onSave(true) }, modifier = Modifier.weight(1f)) { Text("Save & share") }
        }
    }
}

/** Small pill noting that saving runs on the phone's video chip. */
@Composable
fun HardwareBadge() {
    // clip comes before background so the fill follows the circle, and the padding after it keeps
    // the text inside the pill.
    Row(
        Modifier.clip(CircleShape).background(Blush).padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Rounded.Bolt, contentDescription = null, modifier = Modifier.size(16.dp), tint = Raspberry)
        Text(
            "Fast · phone's video chip",
            color = Raspberry,
            maxLines = 2,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/** Size and format for a still image, with save and share. */
@Composable
fun PhotoExportSheet(
    transparent: Boolean,
    onDismiss: () -> Unit,
    render: (Int) -> Bitmap?,
    onSaved: (Uri) -> Unit,
) {
    val ctx = LocalContext.current
    // The scope is tied to this sheet's composition, so a save still running is cancelled if the
    // sheet leaves the screen.
    val scope = rememberCoroutineScope()
    // The chosen size and format live only in this sheet until a save. Only save writes them back to
    // Prefs.
    var size by remember { mutableStateOf(Prefs.photoSize(ctx)) }
    // A see-through image starts out as PNG.
    var png by remember { mutableStateOf(transparent || Prefs.photoPng(ctx)) }
    // Holds the status line shown above the buttons; null shows no line at all.
    var state by remember { mutableStateOf<String?>(null) }
    // Set only after a save succeeds. While it is set, Share sends this file instead of rendering
    // again.
    var saved by remember { mutableStateOf<Uri?>(null) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 24.dp)) {
            // Shared by both buttons; share decides whether the share sheet opens once the file is
            // written.
            fun save(share: Boolean) {
                // For a see-through image the stored PNG choice is written back unchanged, so the
                // forced PNG does not replace the usual format. Example: with a stored JPEG
                // preference, the sheet uses PNG, but Prefs keeps JPEG.
                Prefs.setPhoto(ctx, size, if (transparent) Prefs.photoPng(ctx) else png)
                state = "Saving…"
                scope.launch {
                    // Render and save off the main thread.
                    val uri = withContext(Dispatchers.Default) {
                        // runCatching turns any exception from rendering or saving into null. A
                        // null bitmap from render also skips the save and gives null, so every
                        // failure ends in the same message.
                        runCatching { render(size)?.let { Media.saveImage(ctx, it, Media.fileName("Ralmera"), png) } }.getOrNull()
                    }
                    if (uri == null) state = "Couldn't save. Try a smaller size."
                    else {
                        saved = uri
                        state = "Saved to Pictures › Ralmera. You can keep editing this draft any time."
                        // onSaved runs before sharing, so the caller learns of the file even if
                        // the share sheet is then dismissed.
                        onSaved(uri)
                        // The MIME type follows the png flag used for this save, so it matches the
                        // file just written.
                        if (share) Media.share(ctx, uri, if (png) "image/png" else "image/jpeg")
                    }
                }
            }

            Text("Save", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(12.dp))

            Text("Size", style = MaterialTheme.typography.labelLarge)
            Row(
                Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each entry is split into a pixel size and a label. The chip counts as selected
                // when its pixel value equals size.
                Prefs.PHOTO_SIZES.forEach { (pixels, label) ->
                    FilterChip(selected = size == pixels, onClick = { size = pixels }, label = { Text(label) })
                }
            }

            Text("Format", style = MaterialTheme.typography.labelLarge)
            SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                // Disabled for a see-through image, since png starts true there; this keeps png
                // from being switched off.
                SegmentedButton(
                    selected = !png,
                    onClick = { png = false },
                    shape = SegmentedButtonDefaults.itemShape(0, 2),
                    enabled = !transparent,
                ) { Text("JPG, smaller") }
                SegmentedButton(
                    selected = png,
                    onClick = { png = true },
                    shape = SegmentedButtonDefaults.itemShape(1, 2),
                ) { Text("PNG, see-through") }
            }
            if (transparent) {
                Text(
                    "PNG keeps the see-through background.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(12.dp))

            state?.let { Text(it, Modifier.padding(bottom = 8.dp), style = MaterialTheme.typography.bodyMedium) }

            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedButton(onClick = { save(false) }, modifier = Modifier.weight(1f)) { Text("Save") }
                // A second tap after a successful save shares the saved file again without
                // rendering.
                Button(
                    onClick = {
                        val uri = saved
                        if (uri != null) Media.share(ctx, uri, if (png) "image/png" else "image/jpeg")
                        else save(true)
                    },
                    modifier = Modifier.weight(1f),
                ) { Text("Share") }
            }
        }
    }
}

/** Progress, success and failure for a video export. */
@Composable
fun ExportProgress(
    state: ExportState,
    onCancel: () -> Unit,
    onShare: (Uri) -> Unit,
    onClose: () -> Unit,
) {
    Surface(
        Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(28.dp),
        color = MaterialTheme.colorScheme.surfaceDim,
    ) {
        Column(Modifier.padding(20.dp)) {
            // Any ExportState other than these three draws an empty Box, so the card shows only
            // its padding.
            when (state) {
                is ExportState.Running -> {
                    Text(
                        "Saving ${state.label} · ${state.progress}%",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    val eta = state.etaS
                    Text(
                        when {
                            eta == null -> "Starting…"
                            // Under a minute the time is shown in seconds. Otherwise adding 30
                            // before dividing rounds to the nearest minute: 89 s gives 119 / 60 =
                            // 1 min, and 90 s gives 120 / 60 = 2 min.
                            eta < 60 -> "About $eta s left"
                            else -> "About ${(eta + 30) / 60} min left"
                        },
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // progress is a whole percent from 0 to 100, and dividing by 100f turns it
                    // into the 0 to 1 fraction the bar expects.
                    LinearProgressIndicator(
                        progress = { state.progress / 100f },
                        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                    )
                    HardwareBadge()
                    // align(Alignment.End) pushes Cancel to the right edge of the column, away
                    // from the badge above it.
                    TextButton(onClick = onCancel, modifier = Modifier.align(Alignment.End)) { Text("Cancel") }
                    Text(
                        "You can leave the app, saving keeps going.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                is ExportState.Done -> {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Rounded.CheckCircle, contentDescription = null, tint = Raspberry)
                        Spacer(Modifier.width(8.dp))
                        Text(
                            "Saved to Movies › Ralmera",
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    Text(
                        "${ExportMath.formatSize(state.bytes)} in ${(state.tookMs + 500) / 1000} s. " +
                            "The draft stays, keep editing any time.",
                        Modifier.padding(vertical = 6.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Shares the Uri carried by the Done state, not a value kept in this card.
                        OutlinedButton(onClick = { onShare(state.uri) }, modifier = Modifier.weight(1f)) { Text("Share") }
                        Button(onClick = onClose, modifier = Modifier.weight(1f)) { Text("Close") }
                    }
                }
                is ExportState.Failed -> {
                    Text(
                        "Couldn't save the video",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // The text adds a full stop after state.message, so a message that already
                    // ends in one shows two.
                    Text(
                        "${state.message}. Try 1080p, or a lower frame rate.",
                        Modifier.padding(vertical = 6.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Only onClose is offered here; the failed card has no retry button.
                    Button(onClick = onClose) { Text("Back to draft") }
                }
                else -> Box(Modifier)
            }
        }
    }
}
