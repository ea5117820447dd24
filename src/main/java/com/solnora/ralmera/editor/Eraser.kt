/*
 * Compose UI for the photo eraser: a control panel, chips shown over a finished result, a dimmed
 * overlay while erasing, and a touch layer for circling. Every piece reads or writes a shared
 * EraserState, such as phase, mode, selection, download progress, highlight and holdingPrevious.
 * Real work such as finding, erasing or downloading goes out through callbacks. EraserPanel
 * chooses its content from st.phase and st.mode. CircleLayer turns gestures into points normalized
 * to 0..1 and only starts a loop or reports a tap while the phase is IDLE. BoxScopeResultChips
 * sets holdingPrevious for as long as a press lasts.
 */
package com.solnora.ralmera.editor

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Brush
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material.icons.outlined.Gesture
import androidx.compose.material.icons.outlined.Undo
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.ai.AiGuard
import com.solnora.ralmera.ai.AiModels
import com.solnora.ralmera.ui.LabeledSlider
import com.solnora.ralmera.ui.PanelSurface
import com.solnora.ralmera.ui.Raspberry
import kotlin.math.roundToInt

/**
 * Shared card for the AI prompts (paused, install, download progress). It stacks a bold title, a
 * muted body line, and then whatever content the caller passes, all in one padded column.
 */
@Composable
private fun AiCard(title: String, body: String, content: @Composable () -> Unit) {
    Surface(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), shape = RoundedCornerShape(20.dp), color = MaterialTheme.colorScheme.surfaceContainerLowest) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            Text(body, Modifier.padding(top = 2.dp, bottom = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            content()
        }
    }
}

/** Brush/Circle segmented switch, then the mode body. The AI one-time install card sits above them;
 * while the AI is paused a card to turn it back on shows instead. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EraserPanel(
    ctx: Context, st: EraserState, brushHasMarks: Boolean,
    brushSize: Float, onBrush: (Float) -> Unit,
    onClear: () -> Unit, onErase: () -> Unit, onDownload: () -> Unit,
    onSaveCopy: () -> Unit, onKeepEditing: () -> Unit, onAiBackOn: () -> Unit,
) {
    // Reading modelsVersion makes this recompose when the models change.
    st.modelsVersion
    // Both values are read on every composition. missing > 0 means the models are not fully
    // present, which brings up the install card. noAi is checked first below, so when AI is paused
    // the install card is never shown, even if bytes are missing.
    val missing = AiModels.missingBytes(ctx); val noAi = AiGuard.aiOff(ctx)
    PanelSurface {
        // In DONE only the compare hint and these two buttons are shown. The return below skips
        // the AI cards, the mode switch and the Clear/Erase row.
        if (st.phase == EraserPhase.DONE) {
            Text("Done. Hold \"show previous\" on the photo to compare.", Modifier.padding(horizontal = 20.dp), style = MaterialTheme.typography.bodyMedium)
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedButton(onClick = onSaveCopy, modifier = Modifier.weight(1f).heightIn(min = 52.dp)) { Text("Save copy") }
                Button(onClick = onKeepEditing, modifier = Modifier.weight(1f).heightIn(min = 52.dp)) { Text("Keep editing") }
            }
            return@PanelSurface
        }
        if (noAi) AiCard("AI is paused", "The AI closed the app last time, so the eraser is using the simple built-in tools. You can turn it back on.") {
            FilledTonalButton(onClick = onAiBackOn) { Text("Turn AI back on") }
        } else if (missing > 0L) {
            // Decimal megabytes, rounded to nearest: 48,400,000 missing bytes gives 48.4, which
            // shows as 48 MB.
            val mb = (missing / 1E6).roundToInt()
            val line = when {
                // A non-null download is treated as an in-progress fraction and scaled to a whole
                // percent, e.g. 0.374 shows 37%. The branch order makes progress win over a
                // failure flag, and the offer text shows only when neither applies.
                st.download != null -> "Downloading… ${((st.download ?: 0f) * 100).toInt()}%"
                st.downloadFailed -> "Couldn't download right now. Circling and the built-in fill still work."
                else -> "One time, $mb MB. Finds what you circle and fills it in. Works offline."
            }
            AiCard("Get AI eraser", line) {
                // While a download is running the progress bar takes the button's place, so a
                // second download can't be started from here.
                if (st.download != null) LinearProgressIndicator(progress = { st.download ?: 0f }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp))
                else Button(onClick = onDownload) {
                    Icon(Icons.Outlined.CloudDownload, null, Modifier.size(18.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("Get it ($mb MB)")
                }
            }
        }
        // Mode is kept as the strings "circle" and "brush". Any other value would select neither
        // segment, and the body below would fall into the brush branch, because only "circle"
        // counts as circle.
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), space = 0.dp) {
            SegmentedButton(
                selected = st.mode == "circle", onClick = { st.mode = "circle" },
                shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
                icon = { Icon(Icons.Outlined.Gesture, null, Modifier.size(18.dp)) },
                label = { Text("Circle") },
            )
            // Switching to the brush drops the current selection.
            SegmentedButton(
                selected = st.mode == "brush", onClick = { st.mode = "brush"; st.clearSelection() },
                shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
                icon = { Icon(Icons.Outlined.Brush, null, Modifier.size(18.dp)) },
                label = { Text("Brush") },
            )
        }
        // busy covers both the FINDING and ERASING phases. It gates the Clear and Erase buttons,
        // and the circle hint shows a spinner only during FINDING.
        val busy = st.phase == EraserPhase.FINDING || st.phase == EraserPhase.ERASING
        val circle = st.mode == "circle"
        if (circle) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                if (st.phase == EraserPhase.FINDING) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                    Spacer(Modifier.width(10.dp))
                }
                // The hint is chosen in order: FINDING first, then no selection, then a selection
                // not made by the AI (byAi false), and otherwise an AI selection that can be
                // refined by tapping.
                Text(
                    when {
                        st.phase == EraserPhase.FINDING -> "Finding what you circled…"
                        st.selection == null -> "Draw a loose circle around what you want gone, or tap it."
                        st.selection?.byAi == false -> "Selected the area you drew. Tap Erase, or circle more."
                        else -> "Selected. Tap Erase, or tap a part to unselect it."
                    },
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        } else {
            Text("Brush over what you want gone, then tap Erase.", Modifier.padding(horizontal = 20.dp), style = MaterialTheme.typography.bodyMedium)
            // The value label is the size times 100, rounded. A size of 0.05 shows "5", and the
            // ends of the range show 1 and 12.
            LabeledSlider("Brush size", brushSize, 0.01f..0.12f, "${(100 * brushSize).roundToInt()}", onBrush)
        }
        // In circle mode Erase needs a selection; in brush mode it needs at least one mark. Both
        // need the panel not to be busy. Clear shares this flag, so it is disabled when there is
        // nothing to clear.
        val canErase = !busy && (if (st.mode == "circle") st.selection != null else brushHasMarks)
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedButton(onClick = onClear, modifier = Modifier.heightIn(min = 52.dp), enabled = canErase) { Text("Clear") }
            Button(onClick = onErase, modifier = Modifier.weight(1f).heightIn(min = 52.dp), enabled = canErase, colors = ButtonDefaults.buttonColors(containerColor = Raspberry)) {
                Icon(Icons.Outlined.AutoAwesome, null, Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
                Text("Erase")
            }
        }
    }
}

/** Undo chip at the top and a press-and-hold chip at the bottom that shows the previous photo while held. */
@Composable
fun BoxScopeResultChips(st: EraserState, onUndo: () -> Unit, modifier: Modifier = Modifier) {
    // The box fills its parent so the two chips can pin to opposite corners of the photo area.
    Box(modifier.fillMaxSize()) {
        Surface(Modifier.align(Alignment.TopStart).padding(10.dp), shape = CircleShape, color = Color(0xE6FFFFFF)) {
            TextButton(onClick = onUndo) {
                Icon(Icons.Outlined.Undo, null, Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
                Text("Undo")
            }
        }
        Surface(
            Modifier.align(Alignment.BottomEnd).padding(10.dp).pointerInput(Unit) {
                // Held from the first press until no pointer is pressed any more.
                awaitEachGesture {
                    // The first press anywhere on the chip turns the previous-photo view on. The
                    // loop then reads pointer events until none is still pressed, which handles a
                    // second finger that lifts last, and then turns it off. Events are read but
                    // not consumed.
                    awaitFirstDown()
                    st.holdingPrevious = true
                    do {
                        val event = awaitPointerEvent()
                    } while (event.changes.any { it.pressed })
                    st.holdingPrevious = false
                }
            },
            shape = CircleShape,
            color = if (st.holdingPrevious) Raspberry else Color(0xE6FFFFFF),
        ) {
            Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Outlined.Visibility, null, Modifier.size(18.dp), tint = if (st.holdingPrevious) Color.White else MaterialTheme.colorScheme.onSurface)
                Spacer(Modifier.width(6.dp))
                Text("Hold: show previous", color = if (st.holdingPrevious) Color.White else MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

/** Dimmed overlay over the erasing photo: icon, the stage label and a progress bar. */
@Composable
fun ErasingOverlay(stage: String) {
    // Clipping comes before the background so the dim layer takes the 12dp rounded corners. The
    // progress bar has no progress value, so it runs as an indeterminate animation, and only the
    // stage text changes.
    Box(Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp)).background(Color(0x99000000)), contentAlignment = Alignment.Center) {
        Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(Icons.Outlined.AutoAwesome, null, Modifier.size(40.dp), tint = Color.White)
            Spacer(Modifier.height(12.dp))
            Text(stage, color = Color.White, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(12.dp))
            LinearProgressIndicator(Modifier.width(160.dp), color = Color.White, trackColor = Color(0x55FFFFFF))
        }
    }
}

/** Tracks the finger while circling and hands the loop over on lift; a tap selects at that point.
 * Points are passed on normalized to the layer's size. */
@Composable
fun CircleLayer(st: EraserState, onLoop: (List<Pair<Float, Float>>) -> Unit, onTap: (Float, Float) -> Unit) {
    // Raw pixel offsets of the loop being drawn, kept across recompositions. Empty means no loop
    // is in progress, and the drag handlers use that as their "active" test.
    var current by remember { mutableStateOf(emptyList<Offset>()) }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Layer size in pixels, used to normalize every point handed out. For example, a tap at
        // (540, 300) on a 1080×600 layer is reported as (0.5, 0.5).
        val w = constraints.maxWidth.toFloat(); val h = constraints.maxHeight.toFloat()
        // The highlight is stretched with FillBounds so it fills the layer exactly and lines up
        // with the normalized coordinates used for taps and loops.
        st.highlight?.let { Image(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds) }
        Canvas(
            Modifier.fillMaxSize()
                .pointerInput(w, h) {
                    // Keying on w and h restarts both detectors when the layer size changes, so
                    // the lambdas divide by the current size. Tap points are not clamped, unlike
                    // loop points.
                    detectTapGestures(onTap = { off -> if (st.phase == EraserPhase.IDLE) onTap(off.x / w, off.y / h) })
                }
                .pointerInput(w, h) {
                    // A loop starts only if the phase is IDLE at drag start. onDrag appends and
                    // consumes only while current is non-empty, so drags begun while busy are
                    // ignored and left unconsumed. On lift, fewer than three points is dropped.
                    // Otherwise each point is clamped to 0..1, so a point at x = 1200 on a
                    // 1080-wide layer becomes 1.0. A cancel discards the loop without calling
                    // onLoop.
                    detectDragGestures(
                        onDragStart = { off -> if (st.phase == EraserPhase.IDLE) current = listOf(off) },
                        onDragEnd = {
                            val points = current
                            current = emptyList()
                            if (points.size >= 3) onLoop(points.map { (it.x / w).coerceIn(0f, 1f) to (it.y / h).coerceIn(0f, 1f) })
                        },
                        onDragCancel = { current = emptyList() },
                        onDrag = { ch, _ -> if (current.isNotEmpty()) { ch.consume(); current = current + ch.position } },
                    )
                },
        ) {
            // Live stroke of the loop being drawn: a wide tinted line under a thin white one.
            if (current.size > 1) {
                val path = Path()
                // The path is rebuilt on every draw. Each drag event replaces current with a new,
                // longer list, which triggers a redraw. The first point starts the path and the
                // rest join it with straight segments.
                current.forEachIndexed { i, p -> if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y) }
                // Draw order matters: the wide translucent stroke goes down first so the thin
                // white one stays visible on top of it.
                drawPath(path, Color(0x66BF1E5E), style = Stroke(width = 10.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
                drawPath(path, Color.White, style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
        }
    }
}
