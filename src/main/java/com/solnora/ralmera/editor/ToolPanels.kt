/*
 * Compose building blocks for the photo editor's tool panels: chip rows, the clone overlay and its
 * settings, per-colour band sliders, a tone-curve editor, the looks and filter picker, the undo
 * history list, a guide grid, a hold-to-compare button and a one-line tool tip. Most panels take
 * an immutable model value (ProEdits, Project) and report each edit by passing a changed copy to a
 * callback, so the caller owns the state. CloneLayer and ClonePanel share one CloneState: the
 * panel writes picking, size and softness, and the layer reads size, source and finger positions
 * to draw its markers. ColorPanel feeds ColorSwatch, SwatchPlus and ColorSliderRows, CurvesPanel
 * feeds CurveEditor, and LooksPanel lays out LookTile and GroupLabel.
 */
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
import com.solnora.ralmera.ai.CloneStroke
import androidx.compose.foundation.border
import androidx.compose.material3.IconButton
import com.solnora.ralmera.model.Curves
import com.solnora.ralmera.ui.LabeledSlider
import com.solnora.ralmera.ui.MoreToggle
import com.solnora.ralmera.ui.PanelSurface
import com.solnora.ralmera.ui.Raspberry
import kotlin.math.roundToInt
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import com.solnora.ralmera.ai.ColorEngine
import com.solnora.ralmera.model.CurvePt
import com.solnora.ralmera.model.HslBand
import kotlin.math.abs
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.solnora.ralmera.model.Project
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.OutlinedButton
import com.solnora.ralmera.Deps
import com.solnora.ralmera.ai.ImageOps
import com.solnora.ralmera.library.SavedLook
import com.solnora.ralmera.model.Adjustments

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
    // Every AutoChip carries the same test tag, whatever its label, so a screen showing two of
    // them has two nodes tagged "auto".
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
internal fun ChipsRow(content: @Composable () -> Unit) {
    // horizontalScroll makes chips that do not fit scroll sideways instead of wrapping, and
    // rememberScrollState keeps the scroll position across recompositions of the same row.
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
    onStroke: (CloneStroke, Boolean) -> Unit,
    onNeedSource: () -> Unit,
) {
    // The pointer handler below outlives recompositions, so it is handed these State holders
    // rather than the lambdas, and it always reaches the caller's latest callbacks without
    // restarting the gesture.
    val currentOnStroke = rememberUpdatedState(onStroke)
    val currentOnNeedSource = rememberUpdatedState(onNeedSource)
    // BoxWithConstraints supplies the layer's pixel size, which turns the fractional positions in
    // CloneState into pixels.
    BoxWithConstraints(Modifier.fillMaxSize().testTag("cloneLayer")) {
        val w = constraints.maxWidth.toFloat()
        val h = constraints.maxHeight.toFloat()
        // pointerInput is keyed on w and h, so a size change restarts the handler with the new
        // dimensions. The handler is built with cs and the callback states.
        Canvas(
            Modifier.fillMaxSize().pointerInput(w, h, CloneLayerPointerInputHandler(w, h, cs, currentOnNeedSource, currentOnStroke)),
        ) {
            // Brush radius is a fraction of the layer width only. For example, size 0.05 on a 1000
            // px wide layer gives a 50 px radius, and the circle stays round even when the layer
            // is taller than it is wide.
            val radius = cs.size * w
            // finger and offset are read once per draw, so the source marker and the brush circle
            // come from the same snapshot.
            val finger = cs.finger
            val offset = cs.offset
            // While painting, the source marker follows the finger at the stroke's offset.
            val anchor = finger ?: cs.lastFinger
            // Painting source is the finger plus the offset (source − first touch).
            val source = if (offset != null && anchor != null) anchor + offset else cs.source
            // The source marker is a white circle under a thinner Raspberry one, plus a white
            // cross with 10 dp arms each way, so it shows on both light and dark photos.
            if (source != null) {
                val center = Offset(source.x * w, source.y * h)
                drawCircle(Color.White, radius, center, style = Stroke(width = 2.5.dp.toPx()))
                drawCircle(Raspberry, radius, center, style = Stroke(width = 1.2.dp.toPx()))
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
            // The brush circle is drawn only while cs.finger is set, at the same radius as the
            // source marker.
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
    // The extra-options toggle is local to the panel, so it resets to closed whenever ClonePanel
    // leaves composition.
    val more = remember { mutableStateOf(false) }
    PanelSurface {
        ChipsRow {
            // The chip flips cs.picking, which CloneLayer shares. Once a source exists, the label
            // changes to "New source".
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
        // Branch order matters: picking wins over everything, then a missing source, then baking.
        // For example, with picking true and a source already set, the text is still "Tap the spot
        // to copy from".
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
        // Brush size ranges over 1% to 15% of the layer width and shows as a whole percent, so
        // 0.05 reads "5".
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

/**
 * The band swatches followed by the skin swatch, then that band's sliders. selected holds a band
 * index into HSL_BANDS, or -1 for skin.
 */
@Composable
fun ColorPanel(pro: ProEdits, onChange: (ProEdits) -> Unit) {
    // Band index 5 is the one chosen when the panel first opens. The choice is remembered only
    // while the panel stays composed.
    val selected = remember { mutableStateOf(5) }
    val more = remember { mutableStateOf(false) }
    // For skin (-1), the sliders show band 1's values. That is the band ColorSliderRows writes at
    // full strength for skin, so the slider position matches what was stored.
    val band = if (selected.value < 0) pro.band(1) else pro.band(selected.value)
    PanelSurface {
        Text("Colors", color = MaterialTheme.colorScheme.onSurfaceVariant)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) splits the row width equally among the band swatches, while the skin
            // swatch after them takes only its own size.
            HSL_BANDS.forEachIndexed { i, b ->
                Box(Modifier.weight(1f)) {
                    ColorSwatch(b.color, on = selected.value == i, onClick = {
                        selected.value = i
                    })
                }
            }
            SwatchPlus(on = selected.value == -1, onClick = { selected.value = -1 })
        }
        // The same row helper is called twice: with extra false it gives the always-visible
        // strength slider, and with true it gives shade and brightness, shown only while "more" is
        // open.
        ColorSliderRows(pro, band, onChange, selected.value, false)
        MoreToggle(more.value) { more.value = !more.value }
        if (more.value) {
            ColorSliderRows(pro, band, onChange, selected.value, true)
        }
    }
}

/**
 * A round "Compare" pill that reports a press-and-hold through onHold.
 */
@Composable
fun CompareButton(onHold: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    // Press-and-hold control: reports true while pressed and false on release
    val hold by rememberUpdatedState(onHold)
    // pointerInput(Unit) never restarts, which is why hold is read through rememberUpdatedState.
    Surface(
        modifier = modifier.testTag("compare").pointerInput(Unit) {
            awaitEachGesture {
                // hold(true) fires on the first down. hold(false) follows once
                // waitForUpOrCancellation returns, whether the finger lifts or the gesture is
                // cancelled.
                awaitFirstDown()
                hold(true)
                waitForUpOrCancellation()
                hold(false)
            }
        },
        shape = CircleShape,
        color = Color(0xE6FFFFFF),
        shadowElevation = 3.dp,
    ) {
        Text("Compare", Modifier.padding(horizontal = 14.dp, vertical = 8.dp))
    }
}

/**
 * Draws a 4×4 grid, the curve as a polyline through ColorEngine's table, and a dot for each
 * control point. Dragging is handed to curveDrag.
 */
@Composable
fun CurveEditor(pts: List<CurvePt>, channel: String, onChange: (List<CurvePt>) -> Unit) {
    // The gesture block is keyed on Unit and never restarts, so it reads the latest points and
    // callback through these State holders.
    val cur = rememberUpdatedState(pts)
    val change = rememberUpdatedState(onChange)
    val tint = when (channel) {
        "red" -> Color(0xFFE53935)
        "green" -> Color(0xFF43A047)
        "blue" -> Color(0xFF1E88E5)
        else -> Raspberry
    }

    // The table is rebuilt only when the pts list changes, not on every recomposition.
    val lut = remember(pts) { ColorEngine.curveTable(pts) }   // the curve as ColorEngine applies it
    Box(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp).height(150.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerHighest, RectangleShape)
            .testTag("curve")
    ) {
        val grid = MaterialTheme.colorScheme.outlineVariant
        Canvas(Modifier.fillMaxSize().padding(10.dp).pointerInput(Unit) {
            awaitEachGesture { curveDrag(cur, change) }
        }) {
            val w = size.width
            val h = size.height
            // i runs from 1 to 3, giving three inner lines each way at quarter steps of width and
            // height.
            for (i in 1..3) {
                val gx = w * i / 4f
                val gy = h * i / 4f
                drawLine(grid, Offset(gx, 0f), Offset(gx, h), 1f)
                drawLine(grid, Offset(0f, gy), Offset(w, gy), 1f)
            }
            // Table entries are spaced evenly across the width, with x = w·i/last. y is flipped
            // because canvas y grows downward, so a value of 1 lands at the top and 0 at the
            // bottom. With 256 entries, last is 255, and entry 255 sits at x = w.
            if (lut.isNotEmpty()) {
                val path = Path()
                // coerceAtLeast(1) keeps a one-entry table from dividing by zero; its single point
                // is drawn at x = 0.
                val last = (lut.size - 1).coerceAtLeast(1)
                lut.forEachIndexed { i, v ->
                    val px = w * i / last
                    val py = h - v * h
                    if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
                }
                drawPath(path, tint, style = Stroke(width = 2.dp.toPx()))
            }
            // Control points use the same flipped y as the curve, so each dot sits on the line it
            // shapes.
            pts.forEach { drawCircle(tint, 5.dp.toPx(), Offset(it.x * w, h - it.y * h)) }
        }
    }
}

/** A 6×6 guide grid over the preview; every second line is drawn stronger. */
@Composable
fun GridLayer() {
    Canvas(Modifier.fillMaxSize().testTag("grid")) {
        val strong = Color.White.copy(alpha = 0.7f)
        val faint = Color.White.copy(alpha = 0.3f)
        // i from 1 to 5 gives five inner lines each way. The even ones, 2/6 and 4/6, fall on the
        // thirds, so the strong lines form a rule-of-thirds grid inside the finer sixths.
        for (i in 1 until 6) {
            drawLine(
                if (i % 2 == 0) strong else faint,
                Offset(size.width * i / 6, 0f),
                Offset(size.width * i / 6, size.height),
                strokeWidth = 1.dp.toPx(),
            )
            drawLine(
                if (i % 2 == 0) strong else faint,
                Offset(0f, size.height * i / 6),
                Offset(size.width, size.height * i / 6),
                strokeWidth = 1.dp.toPx(),
            )
        }
    }
}

/**
 * A fixed 94 dp wide, single-line, centred caption that separates tile groups in the looks row.
 */
@Composable
private fun GroupLabel(text: String) {
    Box(
        Modifier.width(94.dp).padding(horizontal = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/** The undo history, newest step first; tapping a step jumps back to it. */
@Composable
fun HistoryPanel(draft: Draft, thumbFor: suspend (Project) -> Bitmap?) {
    val history = draft.history
    val historyIndex = draft.historyIndex
    // Labels are rebuilt only when the history list itself changes, not when the current index
    // moves.
    val labels = remember(history) { HistoryLabels.labels(history) }
    PanelSurface {
        Text(
            "${history.size} steps \u00b7 tap one to go back to it",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge,
        )
        // The loop runs from the highest index down so the newest step is on top. Each row keeps
        // its real history index for the label, the highlight and jumpTo.
        for (index in history.indices.reversed()) {
            val project = history[index]
            // The thumbnail starts as null and is filled in by loadHistoryThumbnail. It restarts
            // when the project at this position changes, and the row shows an empty grey box until
            // it arrives.
            val thumb by produceState<Bitmap?>(null, project) { loadHistoryThumbnail(thumbFor, project, this) }
            val current = index == historyIndex
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 2.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (current) MaterialTheme.colorScheme.primaryContainer else Color.Transparent)
                    .clickable { draft.jumpTo(index) }
                    .padding(horizontal = 8.dp, vertical = 6.dp)
                    .testTag("step-$index"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A fixed 44 dp square that doubles as the placeholder while the thumbnail is
                // null.
                Box(
                    Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(MaterialTheme.colorScheme.surfaceContainerHighest)
                ) {
                    thumb?.let {
                        Image(
                            it.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                // Steps after the current one (undone) are dimmed.
                Text(
                    labels[index],
                    modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
                    color = if (index > historyIndex) MaterialTheme.colorScheme.onSurfaceVariant
                    else MaterialTheme.colorScheme.onSurface,
                    fontWeight = if (current) FontWeight.Bold else FontWeight.Normal,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // Only the row whose index equals historyIndex gets the "Now" tag, the bold label
                // and the container colour.
                if (current) {
                    Text(
                        "Now",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
    }
}

/** One look preset: its thumbnail with the look's color matrix applied, and its name. */
@Composable
private fun LookTile(
    name: String,
    selected: Boolean,
    thumb: ImageBitmap?,
    matrix: ColorMatrix?,
    onClick: () -> Unit,
) {
    // The tile has a fixed 76×132 dp size so tiles line up whatever the name length. Names wrap to
    // at most two lines.
    Column(
        Modifier
            .padding(4.dp)
            .size(76.dp, 132.dp)
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .testTag("look-$name"),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // When selected, the Raspberry background plus 3 dp of padding shows as a 3 dp ring around
        // the image, which is clipped at 12 dp inside the 14 dp box.
        Box(
            Modifier
                .size(68.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(if (selected) Raspberry else MaterialTheme.colorScheme.surfaceContainerHighest)
                .padding(if (selected) 3.dp else 0.dp)
        ) {
            // Without a thumbnail, the tile shows only the empty box. A colour filter is added
            // only when a matrix is given.
            if (thumb != null) {
                Image(
                    thumb,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop,
                    colorFilter = matrix?.let { ColorFilter.colorMatrix(it) },
                )
            }
        }
        Text(
            name,
            modifier = Modifier.padding(start = 2.dp, top = 4.dp, end = 2.dp),
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * Shows a horizontal strip of saved looks, film looks and filters, plus strength, grain, save and
 * manage controls. It swaps the whole panel for a save or manage row while one of those is open.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LooksPanel(
    base: Bitmap?, p: Project, looksVersion: Int,
    current: () -> Bitmap?, onProChange: (ProEdits) -> Unit,
    onApplyLook: (SavedLook) -> Unit, onFilter: (String) -> Unit, onLooksChanged: () -> Unit,
) {
    // Downscaled source for the look thumbnails.
    val thumbSrc = remember(base) { base?.let { scaleTo(it, 160) } }
    // Reloaded only when looksVersion changes; if reading the stored looks fails, the panel
    // falls back to showing no saved looks.
    val saved = remember(looksVersion) { runCatching { Deps.looks.all() }.getOrElse { emptyList() } }

    // One cached thumbnail per film look, rendered from the small source
    // (recomputed only when the photo changes).
    val lookThumbs = remember(thumbSrc) {
        // Each film look gets its own copy of the source pixels, so no look's output can reach the
        // next look's input.
        if (thumbSrc == null) emptyMap<String, ImageBitmap>() else {
            val pixels = IntArray(thumbSrc.width * thumbSrc.height)
            thumbSrc.getPixels(pixels, 0, thumbSrc.width, 0, 0, thumbSrc.width, thumbSrc.height)
            ColorEngine.FILM_LOOKS.associate { look ->
                val copy = pixels.copyOf()
                // The look is built with default Adjustments and ProEdits, so the tile shows the
                // look alone and not the user's current edits. Grain is added afterwards, and only
                // for looks with grain above zero.
                ColorEngine.apply(copy, ColorEngine.build(look.id, Adjustments(), ProEdits()))
                if (look.grain > 0f) ColorEngine.grain(copy, thumbSrc.width, thumbSrc.height, look.grain)
                // The map is keyed by look id, which is how the film tiles below find their image.
                look.id to Bitmap.createBitmap(copy, thumbSrc.width, thumbSrc.height, Bitmap.Config.ARGB_8888).asImageBitmap()
            }
        }
    }
    // Stored preview for each saved look, if it has one.
    val savedThumbs = remember(looksVersion) {
        // Thumbnails reload together with the saved list when looksVersion changes. A look without
        // a stored thumb maps to null and shows an empty tile.
        saved.associate { it.id to Deps.looks.thumb(it.id)?.asImageBitmap() }
    }
    var showMore by remember { mutableStateOf(false) }
    var manage by remember { mutableStateOf(false) }
    var saving by remember { mutableStateOf(false) }
    // Film tiles are pre-rendered above, but filter tiles all share this unfiltered thumbnail and
    // apply their colour matrix at draw time.
    val original = thumbSrc?.asImageBitmap()

    // Saving and managing each replace the whole panel. Saving is checked first, so if both flags
    // are set the save row wins, and the return skips the normal panel.
    if (saving || manage) {
        PanelSurface {
            if (saving) {
                // After storing the look, saving is cleared and onLooksChanged is called. saved
                // and savedThumbs reload only when looksVersion changes.
                SaveLookRow({ name ->
                    // Store the look together with a small snapshot of the current preview.
                    Deps.looks.add(SavedLook.from(p, name), current()?.let { scaleTo(it, 240) })
                    saving = false
                    onLooksChanged()
                }) { saving = false }
            } else {
                // The manage row gets a callback that closes it and the same onLooksChanged used
                // after saving.
                ManageLooksRow(saved, savedThumbs, { manage = false }, onLooksChanged)
            }
        }
        return
    }

    PanelSurface {
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The "My looks" and "Film" captions appear only when saved looks exist; otherwise the
            // film tiles start the row without a caption.
            if (saved.isNotEmpty()) {
                GroupLabel("My looks")
                saved.forEach { look ->
                    LookTile(look.name, look.sameLookAs(p), savedThumbs[look.id], null) { onApplyLook(look) }
                }
                GroupLabel("Film")
            }
            ColorEngine.FILM_LOOKS.forEach { look ->
                LookTile(look.label, p.filter == look.id, lookThumbs[look.id], null) { onFilter(look.id) }
            }
            GroupLabel("Filters")
            // Filters preview on the original thumbnail through their color matrix.
            ImageOps.FILTERS.forEach { filter ->
                LookTile(filter.label, p.filter == filter.id, original, ColorMatrix(ImageOps.filterMatrix(filter.id))) { onFilter(filter.id) }
            }
        }
        // The strength slider appears only while p.filter is anything other than "none".
        if (p.filter != "none") {
            LabeledSlider("Strength", p.pro.strength, 0f..1f, (p.pro.strength * 100).roundToInt().toString(),
                { onProChange(p.pro.copy(strength = it)) })
        }
        // The weighted Spacer pushes the manage and save buttons to the end of the row, away from
        // the "more" toggle.
        FlowRow(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Center) {
            MoreToggle(showMore) { showMore = !showMore }
            Spacer(Modifier.weight(1f))
            // The manage button is offered only when there are saved looks to manage.
            if (saved.isNotEmpty()) TextButton(onClick = { manage = true }) { Icon(Icons.Default.Tune, "Edit my looks") }
            OutlinedButton(onClick = { saving = true }, modifier = Modifier.padding(end = 12.dp).testTag("saveLook")) {
                Icon(Icons.Default.Add, null)
            }
        }
        // The grain slider edits p.pro.grain and is shown only while "more" is open.
        if (showMore) {
            LabeledSlider("Grain", p.pro.grain, 0f..1f, (p.pro.grain * 100).roundToInt().toString(),
                { onProChange(p.pro.copy(grain = it)) })
        }
    }
}

/** The colour bands of [ColorPanel], in [ProEdits.BANDS] order, with the swatch each shows. */
class HslSwatch(val name: String, val color: Color)

/**
 * BANDS and DOTS are paired by index, so DOTS needs at least as many entries as BANDS or building
 * this list throws IndexOutOfBoundsException.
 */
val HSL_BANDS = ProEdits.BANDS.mapIndexed { i, name -> HslSwatch(name, Color(ProEdits.DOTS[i])) }

@Composable
fun ColorSwatch(color: Color, on: Boolean, onClick: () -> Unit) {
    // A selected swatch grows from 28 to 34 dp and gains a 3 dp ring. The outer 3 dp padding
    // leaves room so neighbours do not touch.
    Box(
        Modifier.padding(3.dp).size(if (on) 34.dp else 28.dp).clip(CircleShape).background(color)
            .border(if (on) 3.dp else 0.dp, MaterialTheme.colorScheme.onSurface, CircleShape)
            .clickable(onClick = onClick),
    )
}

// The skin swatch: it edits Red and Orange together (see ColorSliderRows).
@Composable
fun SwatchPlus(on: Boolean, onClick: () -> Unit) {
    // Apart from its fixed skin colour, the plus icon and its test tag, it behaves like
    // ColorSwatch.
    Box(
        Modifier.padding(3.dp).size(if (on) 34.dp else 28.dp).clip(CircleShape).background(Color(0xFFF2B48C))
            .border(if (on) 3.dp else 0.dp, MaterialTheme.colorScheme.onSurface, CircleShape)
            .clickable(onClick = onClick).testTag("skin"),
        contentAlignment = Alignment.Center,
    ) { Icon(Icons.Filled.Add, contentDescription = "Skin", modifier = Modifier.size(16.dp)) }
}

// The sliders for the chosen band: strength first, shade and brightness as the extra rows. The
// skin swatch (-1) edits Orange in full and Red at half strength.
@Composable
fun ColorSliderRows(pro: ProEdits, band: HslBand, onChange: (ProEdits) -> Unit, selected: Int, extra: Boolean) {
    // For skin, all three values of band 0 are replaced by half of b, so a separate edit on band 0
    // is overwritten. For example, shade 0.4 stores hue 0.4 in band 1 and 0.2 in band 0.
    fun set(b: HslBand) = onChange(
        if (selected < 0) pro.withBand(1, b).withBand(0, HslBand(b.hue * 0.5f, b.sat * 0.5f, b.lum * 0.5f))
        else pro.withBand(selected, b)
    )
    // selected must be -1 or a valid index into BANDS; any other negative value is treated as
    // skin.
    val name = if (selected < 0) "Skin" else ProEdits.BANDS[selected]
    if (!extra) {
        // All three sliders cover -1 to 1. Each one copies the shown band with one field changed
        // and passes it to set.
        LabeledSlider("$name strength", band.sat, -1f..1f, pct(band.sat), { set(band.copy(sat = it)) })
    } else {
        LabeledSlider("Shade", band.hue, -1f..1f, pct(band.hue), { set(band.copy(hue = it)) })
        LabeledSlider("Brightness", band.lum, -1f..1f, pct(band.lum), { set(band.copy(lum = it)) })
    }
}

/** The tool's how-to line from [TIPS], shown until it is closed; closing marks it seen for good. */
@Composable
fun ToolTipLine(tool: String, onClose: () -> Unit) {
    // Tools with no entry in TIPS show nothing at all.
    val tip = TIPS[tool] ?: return
    Row(Modifier.fillMaxWidth().padding(start = 20.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(tip, Modifier.weight(1f), color = Raspberry, style = MaterialTheme.typography.bodyMedium)
        // The close button only calls onClose; whether the tip stays hidden afterwards is up to
        // the caller.
        IconButton(onClick = onClose) { closeTipIcon() }
    }
}

/** Curves: the channel chips, the curve of the chosen channel and a reset. */
@Composable
fun CurvesPanel(pro: ProEdits, onChange: (ProEdits) -> Unit) {
    // The chosen channel is local UI state starting at "all". Its ids match the tints CurveEditor
    // picks by channel.
    var channel by remember { mutableStateOf("all") }
    PanelSurface {
        ChipsRow {
            listOf("all" to "RGB", "red" to "Red", "green" to "Green", "blue" to "Blue").forEach { (id, label) ->
                FilterChip(selected = channel == id, onClick = { channel = id }, label = { Text(label) })
            }
            // Reset swaps in a default Curves, which clears every channel, not just the one shown.
            TextButton(onClick = { onChange(pro.copy(curves = Curves())) }) { resetPanelButton() }
        }
        // Edits go through curves.with for the shown channel only, leaving the other channels as
        // they were.
        CurveEditor(pro.curves.channel(channel), channel) { onChange(pro.copy(curves = pro.curves.with(channel, it))) }
    }
}
