package com.solnora.ralmera.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.model.ProEdits
import com.solnora.ralmera.ui.LabeledSlider
import com.solnora.ralmera.ui.PanelSurface
import com.solnora.ralmera.ui.Raspberry
import kotlin.math.roundToInt

// Short how-to tip for each tool, keyed by tool name.
private val TIPS = mapOf(
    "curves" to "Drag the line up to brighten, down to darken",
    "color" to "Pick a color, then slide to change just that color",
    "warmth" to "Tap Auto, or tap Fix white and then something white or gray",
    "straighten" to "Tap Auto to level it, or slide to turn",
    "clone" to "Tap Pick source, tap the spot to copy from, then paint",
    "history" to "Tap any step to go back to it",
    "select" to "Tap Sky or Subject, then Edit this area",
    "filters" to "Save look keeps your edits to use on other photos",
)

// A tappable "Auto" chip (MD3 FilterChip), shown selected while [selected] is true.
@Composable
fun AutoChip(selected: Boolean, onClick: () -> Unit, label: String = "Auto") {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        modifier = Modifier.testTag("auto"),
        leadingIcon = {
            Icon(Icons.Filled.Star, contentDescription = null, modifier = Modifier.size(FilterChipDefaults.IconSize))
        },
    )
}

// Horizontally scrolling row of chips.
@Composable
private fun ChipsRow(content: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) { content() }
}

// Full-size overlay over the photo: takes the touches for the clone brush and
// draws the source marker and the brush circle. Positions are kept as
// fractions of the layer size.
@Composable
fun CloneLayer(
    cs: CloneState,
    onStroke: (Offset, Offset) -> Unit,
    onNeedSource: () -> Unit,
) {
    // The gesture loop is keyed only on size, so it would otherwise keep the callbacks from its
    // first run; these always hold the latest ones.
    val currentOnStroke by rememberUpdatedState(onStroke)
    val currentOnNeedSource by rememberUpdatedState(onNeedSource)
    BoxWithConstraints(Modifier.fillMaxSize().testTag("cloneLayer")) {
        val w = constraints.maxWidth.toFloat()
        val h = constraints.maxHeight.toFloat()
        Canvas(
            Modifier.fillMaxSize().pointerInput(w, h) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // Stored as fractions of the layer, e.g. a tap at (540, 960) on a 1080x1920
                    // layer becomes (0.5, 0.5).
                    val start = Offset(down.position.x / w, down.position.y / h)
                    // A tap while picking only sets the source and paints nothing. Clearing the
                    // offset makes the next stroke measure a new one.
                    if (cs.picking) {
                        cs.source = start
                        cs.offset = null
                        cs.picking = false
                        return@awaitEachGesture
                    }
                    val source = cs.source
                    // With no source the touch is dropped after asking for one.
                    if (source == null) {
                        currentOnNeedSource()
                        return@awaitEachGesture
                    }
                    // The offset is set once per source, so later strokes copy from the same
                    // relative shift. Source (0.2, 0.3) with a first touch at (0.5, 0.5) gives
                    // (0.3, 0.2).
                    if (cs.offset == null) cs.offset = start - source
                    cs.finger = start
                    var last = start
                    while (true) {
                        // Only the first finger is followed. The stroke ends if that pointer is
                        // lifted or missing from the event.
                        val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                        if (!change.pressed) break
                        val at = Offset(change.position.x / w, change.position.y / h)
                        // Each move sends the segment from the previous point, so strokes arrive
                        // as joined pieces.
                        currentOnStroke(last, at)
                        cs.finger = at
                        last = at
                        change.consume()
                    }
                    // Kept after lift so the source marker stays where the last stroke left it
                    // instead of jumping back.
                    cs.lastFinger = cs.finger
                    cs.finger = null
                }
            },
        ) {
            // Brush size is a fraction of the layer width, e.g. 0.05 on a 1080 px layer is a 54 px
            // radius.
            val radius = cs.size * w
            val finger = cs.finger
            val offset = cs.offset
            // While painting, the source marker follows the finger at the stroke's offset.
            val anchor = finger ?: cs.lastFinger
            // Painting source is the finger minus the offset, matching how the offset was
            // measured.
            val source = if (offset != null && anchor != null) anchor - offset else cs.source
            if (source != null) {
                val center = Offset(source.x * w, source.y * h)
                // A wide white ring under a thin colored one keeps the marker visible on light and
                // dark photos.
                drawCircle(Color.White, radius, center, style = Stroke(width = 2.5.dp.toPx()))
                drawCircle(Raspberry, radius, center, style = Stroke(width = 1.2.dp.toPx()))
                // Crosshair arms reach 10 dp each side of the center.
                drawLine(
                    Color.White,
                    center + Offset(10.dp.toPx(), 0f),
                    center - Offset(10.dp.toPx(), 0f),
                    strokeWidth = 2.dp.toPx(),
                )
                drawLine(
                    Color.White,
                    center + Offset(0f, 10.dp.toPx()),
                    center - Offset(0f, 10.dp.toPx()),
                    strokeWidth = 2.dp.toPx(),
                )
            }
            if (finger != null) {
                drawCircle(
                    Color.White.copy(alpha = 0.9f),
                    radius,
                    Offset(finger.x * w, finger.y * h),
                    style = Stroke(width = 2.dp.toPx()),
                )
            }
        }
    }
}

// Settings panel for the clone tool. Painting itself happens on CloneLayer.
@Composable
fun ClonePanel(cs: CloneState) {
    val more = remember { mutableStateOf(false) }
    PanelSurface {
        ChipsRow {
            FilterChip(
                selected = cs.picking,
                onClick = { cs.picking = !cs.picking },
                label = { Text(if (cs.source == null) "Pick source" else "New source") },
                modifier = Modifier.testTag("pickSource"),
                leadingIcon = {
                    Icon(Icons.Filled.Place, contentDescription = null, modifier = Modifier.size(FilterChipDefaults.IconSize))
                },
                colors = FilterChipDefaults.filterChipColors(),
            )
        }
        Text(
            when {
                cs.picking -> "Tap the spot to copy from"
                cs.source == null -> "First pick where to copy from"
                cs.baking > 0 -> "Saving\u2026"
                else -> "Now paint over what to cover"
            },
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 2.dp),
            color = if (cs.picking) Raspberry else MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        LabeledSlider(
            "Brush size",
            cs.size,
            0.01f..0.15f,
            "${(cs.size * 100).roundToInt()}",
            { cs.size = it },
        )
        MoreToggle(more.value) { more.value = !more.value }
        if (more.value) {
            LabeledSlider(
                "Softness",
                cs.softness,
                0f..1f,
                "${(cs.softness * 100).roundToInt()}",
                { cs.softness = it },
            )
        }
    }
}

@Composable
fun ColorPanel(pro: ProEdits, onChange: (ProEdits) -> Unit) {
    // Swatch index 5 starts selected. The plus swatch uses -1.
    val selected = remember { mutableStateOf(5) }
    val more = remember { mutableStateOf(false) }
    // With the plus swatch selected, the sliders show band 1.
    val band = if (selected.value < 0) pro.band(1) else pro.band(selected.value)
    PanelSurface {
        Text("Colors", color = MaterialTheme.colorScheme.onSurfaceVariant)
        Row(verticalAlignment = Alignment.CenterVertically) {
            HSL_BANDS.forEachIndexed { i, b ->
                Box(Modifier.weight(1f)) {
                    ColorSwatch(b.swatchScaled, on = selected.value == i, onClick = {
                        selected.value = i
                    })
                }
            }
            SwatchPlus(on = selected.value == -1, onClick = { selected.value = -1 })
        }
        // Passes the selection, including -1, so edits target the chosen swatch. The extra rows
        // below use true instead of false.
        ColorSliderRows(band, onChange, selected.value, false)
        MoreToggle(more.value) { more.value = !more.value }
        if (more.value) {
            ColorSliderRows(band, onChange, selected.value, true)
        }
    }
}
