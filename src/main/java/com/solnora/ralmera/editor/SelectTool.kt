/*
 * Builds the selection tool's Compose UI: a bottom panel for choosing and tuning areas, and a
 * canvas layer laid over the photo. Both read and write the same selection state, `c.sel`, held by
 * a SelectController. The panel sets the area and the way of selecting (tap, brush, gradient or a
 * one-tap find), and the layer turns pointer input into 0..1 photo coordinates, stores them in
 * `sel` and then calls the controller's `tapAt`, `brush` or `gradient`. Once an area has
 * parts, Edit switches the panel into editing mode, which hides the overlay and shows the area's
 * own tools through `editPanel`. Model downloads run on the controller's scope and report progress
 * through `sel.modelProgress`.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ShowChart
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Brush
import androidx.compose.material.icons.rounded.Gradient
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.TouchApp
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material.icons.rounded.BlurOn
import androidx.compose.material.icons.rounded.Cloud
import androidx.compose.material.icons.rounded.InvertColors
import androidx.compose.material.icons.rounded.Landscape
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.ai.AiModels
import com.solnora.ralmera.ai.Cutout
import com.solnora.ralmera.ai.SelectAi
import com.solnora.ralmera.model.Adjustments
import com.solnora.ralmera.model.Area
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.ui.LabeledSlider
import com.solnora.ralmera.ui.MoreToggle
import com.solnora.ralmera.ui.PanelSurface
import com.solnora.ralmera.ui.Raspberry
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * The ids "tap", "brush" and "gradient" are modes that toggle `sel.how`, while the other ids are
 * passed to `c.find` as one-shot selections. These strings must match the literals tested in
 * SelectPanel and SelectLayer, or an option would land in the wrong branch.
 */
private val SEL_OPTIONS = listOf(
    SelOption("subject", "Subject", Icons.Rounded.Person),
    SelOption("background", "Background", Icons.Rounded.Landscape),
    SelOption("sky", "Sky", Icons.Rounded.Cloud),
    SelOption("tap", "Tap object", Icons.Rounded.TouchApp),
    SelOption("brush", "Brush", Icons.Rounded.Brush),
    SelOption("gradient", "Gradient", Icons.Rounded.Gradient),
)

// Per-area adjustment tools: key to (label, icon).
val AREA_TOOLS = listOf(
    "adjust" to ("Adjust" to Icons.Rounded.Tune),
    "curves" to ("Curves" to Icons.AutoMirrored.Rounded.ShowChart),
    "color" to ("Color" to Icons.Rounded.Palette),
    "warmth" to ("Warmth" to Icons.Rounded.WbSunny),
    "looks" to ("Looks" to Icons.Rounded.AutoAwesome),
    "blur" to ("Blur" to Icons.Rounded.BlurOn),
)

/** Brightness / contrast / saturation sliders (-1..1) for one area. */
@Composable
fun AreaAdjustPanel(a: Adjustments, onChange: (Adjustments) -> Unit) {
    // Each slider emits a copy of `a` with only its own field changed, so the caller always
    // receives a whole Adjustments. Because the copy is built from the `a` of this composition,
    // the caller must feed the new value back in; otherwise a later change to another slider would
    // be built from the old value and drop the first change.
    PanelSurface {
        // The label is a signed percent from pct, so a brightness of 0.25 reads "+25" and -0.4
        // reads "-40".
        LabeledSlider(
            "Brightness",
            a.brightness,
            -1f..1f,
            pct(a.brightness),
            { value: Float -> onChange(a.copy(brightness = value)) },
        )
        LabeledSlider(
            "Contrast",
            a.contrast,
            -1f..1f,
            pct(a.contrast),
            { value: Float -> onChange(a.copy(contrast = value)) },
        )
        LabeledSlider(
            "Saturation",
            a.saturation,
            -1f..1f,
            pct(a.saturation),
            { value: Float -> onChange(a.copy(saturation = value)) },
        )
        // Resets all adjustments to their defaults.
        TextButton(onClick = { onChange(Adjustments()) }, modifier = Modifier.padding(start = 12.dp)) {
            Text("Reset")
        }
    }
}

/**
 * A single 0..1 slider whose label is the value as a whole percent, e.g. 0.42 shows "42".
 * `onChange` is passed straight through, so the caller owns the value and must pass the new one
 * back in.
 */
@Composable
fun AreaBlurPanel(value: Float, onChange: (Float) -> Unit) {
    PanelSurface {
        LabeledSlider(
            "Blur",
            value,
            0f..1f,
            (100 * value).roundToInt().toString(),
            onChange,
        )
    }
}

// ── Bottom panel ─────────────────────────────────────────────────────────

@Composable
private fun Chips(content: @Composable () -> Unit) {
    // A horizontally scrolling row, so any number of chips fits on narrow screens. Each call site
    // remembers its own scroll position.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) { content() }
}

@Composable
private fun Hint(text: String) {
    Text(
        text,
        modifier = Modifier.padding(20.dp, 2.dp),
        color = Raspberry,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun ModelGet(controller: SelectController, models: List<AiModels.Spec>, label: String) {
    // Shows the total size of the listed models and either a Get button or a percent while
    // downloading. `sel.modelProgress` also serves as the busy flag: null means idle. Setting it
    // to 0f before launching swaps the button for "0%" at once, so a second tap cannot start a
    // second download.
    val sel = controller.sel
    // Sums the byte sizes of all listed models, so a pair of models is offered as one download
    // with one combined size in millions of bytes.
    val total = models.sumOf { it.bytes }
    Row(
        modifier = Modifier.fillMaxWidth().padding(20.dp, 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "$label (${(total / 1_000_000)} MB, once)",
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium,
        )
        val progress = sel.modelProgress
        if (progress != null) {
            // Progress is treated as a 0..1 fraction, e.g. 0.374 shows "37%".
            Text("${(progress * 100).roundToInt()}%", style = MaterialTheme.typography.labelLarge)
        } else {
            TextButton(
                onClick = {
                    sel.modelProgress = 0f
                    controller.scope.launch {
                        // The callback writes each progress value into `sel`. Clearing it to null
                        // after the download returns brings the Get button back.
                        downloadModels(models, controller, sel)
                        sel.modelProgress = null
                    }
                },
                modifier = Modifier.testTag("getModel"),
            ) {
                Text("Get")
            }
        }
    }
}

/** Canvas overlay for the active selection preview / brush drawing. */
@Composable
fun SelectLayer(c: SelectController) {
    // `ctl` holds the latest controller. The pointerInput blocks below are keyed only on `how`, so
    // they keep running across recompositions. Reading `ctl.value` inside them calls the current
    // controller rather than the one captured when the gesture block started.
    val sel = c.sel
    val ctl = rememberUpdatedState(c)
    Box(Modifier.fillMaxSize().testTag("selectLayer")) {
        val overlay = sel.overlay
        // The mask image is stretched to the whole box with FillBounds, so it only lines up with
        // the photo if this layer has the photo's aspect ratio. It is hidden while editing or when
        // Show is off.
        if (overlay != null && sel.show && !sel.editing) {
            Image(
                overlay,
                null,
                Modifier.fillMaxSize().testTag("selOverlay"),
                contentScale = ContentScale.FillBounds,
            )
        }
        val how = sel.how
        // Gesture handling and live drawing exist only in a selection mode and outside editing.
        // With `how` null, no canvas is created, so this layer handles no pointer input.
        if (!sel.editing && how != null) {
            // Keying pointerInput on `how` restarts the gesture coroutine when the mode changes.
            // Any mode other than "tap" and "brush" falls into the drag branch used for gradients.
            val mod = when (how) {
                "tap" -> Modifier.pointerInput(how) {
                    // Dividing by the layer's pixel size gives coordinates from 0 to 1 that do not
                    // depend on display size. For example, a tap at (540, 360) on a 1080×720 layer
                    // becomes (0.5, 0.5).
                    detectTapGestures { pos ->
                        ctl.value.tapAt(pos.x / size.width, pos.y / size.height)
                    }
                }
                "brush" -> Modifier.pointerInput(how) {
                    awaitEachGesture {
                        val down = awaitFirstDown()
                        // Each new press clears `sel.live`, so it holds only the current stroke.
                        // Points are then added for every drag event, and `brush` runs once
                        // `drag` returns when the finger lifts.
                        sel.live.clear()
                        sel.live.add(Offset(down.position.x / size.width, down.position.y / size.height))
                        drag(down.id) { change ->
                            sel.live.add(Offset(change.position.x / size.width, change.position.y / size.height))
                            // Consuming each move marks it as used, so other pointer handlers that
                            // check consumption ignore this drag.
                            change.consume()
                        }
                        ctl.value.brush(sel.live.toList())
                    }
                }
                else -> Modifier.pointerInput(how) {
                    awaitEachGesture {
                        val down = awaitFirstDown()
                        val start = Offset(down.position.x / size.width, down.position.y / size.height)
                        // Both ends start at the press point, so the handles draw at once. Only
                        // `dragB` follows the finger, and `gradient` runs after release.
                        sel.dragA = start
                        sel.dragB = start
                        drag(down.id) { change ->
                            sel.dragB = Offset(change.position.x / size.width, change.position.y / size.height)
                            change.consume()
                        }
                        ctl.value.gradient(start, sel.dragB ?: start, true)
                    }
                }
            }
            Canvas(
                Modifier.fillMaxSize()
                    .then(mod)
                    .semantics { contentDescription = "Select on the photo" }
            ) {
                // Redraws the live stroke by scaling the stored 0..1 points back to pixels on this
                // canvas.
                val live = sel.live
                if (live.size > 0) {
                    val path = Path()
                    path.moveTo(size.width * live[0].x, size.height * live[0].y)
                    for (point in live.drop(1)) {
                        path.lineTo(size.width * point.x, size.height * point.y)
                    }
                    // `sel.size` is a fraction of the longer side and is doubled because stroke
                    // width is a full diameter, so it acts as a radius. For example, Medium (0.05)
                    // on a 1080×720 layer gives 1080 × 0.05 × 2 = 108 px.
                    val width = max(size.width, size.height) * sel.size * 2f
                    // The stroke is semi-transparent: white while erasing and the tinted colour
                    // while adding, so the two modes look different during the drag.
                    drawPath(
                        path,
                        Color(if (sel.erase) 0x99FFFFFF else 0x99BF1E5E),
                        style = Stroke(width = width, cap = StrokeCap.Round, join = StrokeJoin.Round),
                    )
                }
                val dragA = sel.dragA
                val dragB = sel.dragB
                if (dragA != null && dragB != null) {
                    val a = Offset(size.width * dragA.x, size.height * dragA.y)
                    val b = Offset(size.width * dragB.x, size.height * dragB.y)
                    // A radial gradient shows a circle centred on the press point whose radius is
                    // the drag length; a linear one shows a line from start to end. The start
                    // handle has a coloured centre and the end handle is plain white, so the two
                    // ends can be told apart.
                    if (sel.grad == "radial") {
                        drawCircle(Color.White, (b - a).getDistance(), a, style = Stroke(width = 3.dp.toPx()))
                    } else {
                        drawLine(Color.White, a, b, 3.dp.toPx())
                    }
                    drawCircle(Color.White, 8.dp.toPx(), a)
                    drawCircle(Raspberry, 5.dp.toPx(), a)
                    drawCircle(Color.White, 8.dp.toPx(), b)
                }
            }
        }
    }
}


/** Bottom panel for selections: area chips, the selection options, the
 * per-area settings and the one-time AI model download.
 *
 * `editPanel` renders the edit tools of the area being edited. */
@Composable
fun SelectPanel(
    c: SelectController,
    p: Project,
    editPanel: @Composable (Area) -> Unit,
) {
    // The panel has three states, checked in order. Editing an area shows tool chips and
    // `editPanel`, then returns. With no current area it shows the selection options and a hint,
    // then returns. Otherwise it shows the options followed by the area's settings.
    val sel = c.sel
    val area = c.current(p)

    PanelSurface {
        // Area chips appear only once the project has at least one area.
        if (p.areas.isNotEmpty()) {
            Chips {
                for (a in p.areas) {
                    // Picking an area leaves editing and clears the selection mode, so the chosen
                    // area opens in the neutral selection view.
                    FilterChip(
                        selected = a.id == sel.areaId,
                        onClick = {
                            sel.areaId = a.id
                            sel.editing = false
                            sel.how = null
                        },
                        label = { Text(a.label, maxLines = 1) },
                        modifier = Modifier.testTag("area-" + a.n),
                    )
                }
                // "New area" shows as selected whenever there is no current area and the panel is
                // not editing.
                FilterChip(
                    selected = area == null && !sel.editing,
                    onClick = { c.newArea() },
                    label = { Text("New area") },
                    modifier = Modifier.testTag("newArea"),
                    leadingIcon = { Icon(Icons.Rounded.Add, null, Modifier.size(18.dp)) },
                )
            }
        }

        // Editing needs both the flag and a current area. If the area is null, the flag alone
        // falls through to the selection UI.
        if (sel.editing && area != null) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Edit " + area.label,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                )
                // Leaving editing also turns the dropper off, so it does not stay armed when
                // editing resumes.
                TextButton(
                    onClick = {
                        sel.editing = false
                        sel.dropper = false
                    },
                    modifier = Modifier.testTag("changeSel"),
                ) {
                    Text("Change")
                }
            }
            Chips {
                for ((key, tool) in AREA_TOOLS) {
                    // Switching tools also turns the dropper off, so it applies only to the tool
                    // where it was turned on.
                    FilterChip(
                        selected = sel.editTool == key,
                        onClick = {
                            sel.editTool = key
                            sel.dropper = false
                        },
                        label = { Text(tool.first) },
                        modifier = Modifier.testTag("areaTool-$key"),
                        leadingIcon = { Icon(tool.second, null, Modifier.size(18.dp)) },
                    )
                }
            }
            editPanel(area)
            // Returning here keeps the selection controls and area settings hidden while an area
            // is being edited.
            return@PanelSurface
        }

        Chips {
            for (option in SEL_OPTIONS) {
                val id = option.id
                // Only the three modes can appear selected. Subject, Background and Sky are
                // one-shot actions with no lasting selected state.
                val selected = (id == "tap" || id == "brush" || id == "gradient") && sel.how == option.id
                FilterChip(
                    selected = selected,
                    onClick = {
                        if (option.id == "tap" || option.id == "brush" || option.id == "gradient") {
                            // Tapping the active mode again sets `how` to null, which removes the
                            // input canvas in SelectLayer.
                            sel.how = if (sel.how == option.id) null else option.id
                        } else {
                            c.find(option.id)
                        }
                    },
                    label = { Text(option.label) },
                    modifier = Modifier.testTag("sel-" + option.id),
                    leadingIcon = { Icon(option.icon, null, Modifier.size(18.dp)) },
                )
            }
        }

        when (sel.how) {
            "tap" -> if (!SelectAi.tapAvailable(c.ctx)) {
                ModelGet(c, listOf(AiModels.SELECT_ENC, AiModels.SELECT_DEC), "Tap object needs a free AI part")
            } else {
                Hint(if (sel.minus) "Tap a thing to take it away" else "Tap things in the photo to add them")
                Chips {
                    FilterChip(
                        selected = !sel.minus,
                        onClick = { sel.minus = false },
                        label = { Text("Add") },
                        modifier = Modifier.testTag("tapAdd"),
                    )
                    FilterChip(
                        selected = sel.minus,
                        onClick = { sel.minus = true },
                        label = { Text("Remove") },
                        modifier = Modifier.testTag("tapMinus"),
                    )
                }
            }
            "brush" -> {
                Hint(if (sel.erase) "Paint over what to take away" else "Paint over what to select")
                SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
                    SegmentedButton(
                        selected = !sel.erase,
                        onClick = { sel.erase = false },
                        shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
                        modifier = Modifier.testTag("brushAdd"),
                        label = { Text("Add") },
                    )
                    SegmentedButton(
                        selected = sel.erase,
                        onClick = { sel.erase = true },
                        shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
                        modifier = Modifier.testTag("brushErase"),
                        label = { Text("Erase") },
                    )
                }
                Chips {
                    // Brush sizes are fractions of the longer photo side, used as a radius in
                    // SelectLayer; Large (0.1) paints a stroke 20% of that side wide. The exact
                    // float comparison matches because `sel.size` is set from these same literals.
                    for ((name, value) in listOf("Small" to 0.025f, "Medium" to 0.05f, "Large" to 0.1f)) {
                        FilterChip(
                            selected = sel.size == value,
                            onClick = { sel.size = value },
                            label = { Text(name) },
                            modifier = Modifier.testTag("size-$name"),
                        )
                    }
                }
            }
            "gradient" -> {
                Hint("Drag on the photo: from full effect to none")
                SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
                    SegmentedButton(
                        selected = sel.grad == "linear",
                        onClick = { sel.grad = "linear" },
                        shape = SegmentedButtonDefaults.itemShape(index = 0, count = 2),
                        modifier = Modifier.testTag("gradLinear"),
                        label = { Text("Linear") },
                    )
                    SegmentedButton(
                        selected = sel.grad == "radial",
                        onClick = { sel.grad = "radial" },
                        shape = SegmentedButtonDefaults.itemShape(index = 1, count = 2),
                        modifier = Modifier.testTag("gradRadial"),
                        label = { Text("Radial") },
                    )
                }
            }
        }

        // With no current area, the hint appears only when no mode is active. Returning here keeps
        // the area settings for an existing area only.
        if (area == null) {
            if (sel.how == null) {
                Hint(
                    if (p.areas.isEmpty()) {
                        "Tap Subject or Sky to select it in one tap"
                    } else {
                        "Pick what to select for the new area"
                    }
                )
            }
            return@PanelSurface
        }

        Chips {
            // Edit is enabled only when the area has parts. Entering editing also clears `how`,
            // which removes the input canvas.
            Button(
                onClick = {
                    sel.editing = true
                    sel.how = null
                },
                modifier = Modifier.testTag("editArea"),
                enabled = area.parts.isNotEmpty(),
            ) {
                Text("Edit")
            }
            // Toggles `sel.show`, which hides or shows the mask overlay in SelectLayer; the label
            // names the action a tap will take.
            FilterChip(
                selected = sel.show,
                onClick = { sel.show = !sel.show },
                label = { Text(if (sel.show) "Hide" else "Show") },
                modifier = Modifier.testTag("showHide"),
                leadingIcon = {
                    Icon(
                        if (sel.show) Icons.Rounded.VisibilityOff else Icons.Rounded.Visibility,
                        null,
                        Modifier.size(18.dp),
                    )
                },
            )
            FilterChip(
                selected = area.invert,
                onClick = { c.updateArea(area.id, true) { a -> a.copy(invert = !a.invert) } },
                label = { Text("Invert") },
                modifier = Modifier.testTag("invert"),
                leadingIcon = { Icon(Icons.Rounded.InvertColors, null, Modifier.size(18.dp)) },
            )
            MoreToggle(sel.more) { sel.more = !sel.more }
        }
        // Feather is a 0..1 value shown as a whole percent, e.g. 0.3 shows "30".
        LabeledSlider(
            "Feather",
            area.feather,
            0f..1f,
            (area.feather * 100).roundToInt().toString(),
            { value: Float -> c.updateArea(area.id) { a -> a.copy(feather = value) } },
        )
        if (sel.more) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Snap to edges",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelLarge,
                )
                Switch(
                    checked = area.snap,
                    onCheckedChange = { checked -> c.updateArea(area.id, true) { a -> a.copy(snap = checked) } },
                    modifier = Modifier.testTag("snap"),
                )
            }
            // Brush softness is shown only while brush mode is active and is stored in `sel`, not
            // on the area.
            if (sel.how == "brush") {
                LabeledSlider(
                    "Brush softness",
                    sel.soft,
                    0f..1f,
                    (sel.soft * 100).roundToInt().toString(),
                    { value: Float -> sel.soft = value },
                )
            }
            // Offers the cutout model only when `hasSharp` reports false and the area has a
            // subject or background part that could use it.
            if (!Cutout.hasSharp(c.ctx) &&
                area.parts.any { it.kind == "subject" || it.kind == "background" }
            ) {
                ModelGet(c, listOf(AiModels.CUTOUT), "Sharper subject edges")
            }
            Chips {
                // Clear empties the parts but keeps the area, which also disables Edit until
                // something is selected again. Delete area goes through the controller.
                OutlinedButton(
                    onClick = { c.updateArea(area.id, true) { a -> a.copy(parts = emptyList()) } },
                    modifier = Modifier.testTag("clearSel"),
                ) {
                    Text("Clear")
                }
                OutlinedButton(
                    onClick = { c.deleteArea() },
                    modifier = Modifier.testTag("deleteArea"),
                ) {
                    Text("Delete area")
                }
            }
        }
    }
}
