/*
 * Builds the collage editor screen: a Draft holds the Project, and edits go through draft.update,
 * replace, undo or redo, so the preview, the panels and the top bar recompose from draft.project.
 * Cell photos are decoded into a bitmap map keyed by URI string, which both the on-screen canvas
 * and the overlay thumbnail render from. Gestures on the preview turn touches into cell indexes
 * through the rects from Collage.cellRects and hit, while OverlayLayer on top handles text,
 * sticker and watermark items when one of those tools is active. The bottom panel switches on the
 * selected tool id, and export renders the current draft through CollageRenderer.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Redo
import androidx.compose.material.icons.automirrored.rounded.Undo
import androidx.compose.material.icons.rounded.AspectRatio
import androidx.compose.material.icons.rounded.BorderOuter
import androidx.compose.material.icons.rounded.BrandingWatermark
import androidx.compose.material.icons.rounded.Dashboard
import androidx.compose.material.icons.rounded.EmojiEmotions
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material.icons.rounded.TextFields
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.LocalPickers
import com.solnora.ralmera.Pickers
import com.solnora.ralmera.model.CellPhoto
import com.solnora.ralmera.model.Collage
import com.solnora.ralmera.model.CollageLayout
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.PxRect
import com.solnora.ralmera.render.CollageRenderer
import com.solnora.ralmera.ui.Blush
import com.solnora.ralmera.ui.EditorTopBar
import com.solnora.ralmera.ui.FitFrame
import com.solnora.ralmera.ui.Ink
import com.solnora.ralmera.ui.LabeledSlider
import com.solnora.ralmera.ui.OverlayLayer
import com.solnora.ralmera.ui.OverlayPanel
import com.solnora.ralmera.ui.PanelSurface
import com.solnora.ralmera.ui.Peach
import com.solnora.ralmera.ui.Raspberry
import com.solnora.ralmera.ui.Swatch
import com.solnora.ralmera.ui.Tool
import com.solnora.ralmera.ui.ToolBar
import com.solnora.ralmera.ui.canEditOverlay
import com.solnora.ralmera.ui.rememberStickerFlows
import com.solnora.ralmera.ui.toolFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Tool ids here must match the string branches of the panel switch in CollageEditor; "text",
 * "stickers" and "watermark" also turn on overlay mode, and any other id outside the listed
 * branches falls through to the watermark overlay panel.
 */
val COLLAGE_TOOLS: List<Tool> = listOf(
    Tool("layout", "Layout", Icons.Rounded.Dashboard),
    Tool("ratio", "Ratio", Icons.Rounded.AspectRatio),
    Tool("border", "Border", Icons.Rounded.BorderOuter),
    Tool("color", "Color", Icons.Rounded.Palette),
    Tool("photos", "Photos", Icons.Rounded.PhotoLibrary),
    Tool("text", "Text", Icons.Rounded.TextFields),
    Tool("stickers", "Stickers", Icons.Rounded.EmojiEmotions),
    Tool("watermark", "Watermark", Icons.Rounded.BrandingWatermark),
)

/**
 * Swatches for the background panel; a swatch shows as selected when its toArgb value equals the
 * Int stored in project.background, so an ARGB value set elsewhere that isn't in this list leaves
 * every swatch unselected.
 */
val BG_COLORS: List<Color> = listOf(
    Color.White, Color(0xFFFFF8F8), Blush, Peach,
    Color(0xFFF8E287), Color(0xFFD7E8CD), Color(0xFFCDE5FF), Color(0xFFE8DEF8),
    Ink, Raspberry, Color(0xFF3B2F33), Color.Black,
)

/**
 * Preloaded bitmaps switch the screen into a mode with no photo pickers and no background
 * decoding, so cells draw only from the given map.
 */
@Composable
fun CollageEditor(
    initial: Project,
    onClose: () -> Unit,
    preloaded: Map<String, Bitmap>? = null,
    startTool: String = "layout",
    startOverlay: String? = null,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on the project id, so opening a different project builds a fresh Draft, while
    // recompositions for the same id keep the existing one and its undo history.
    val draft = remember(initial.id) { Draft(initial, scope) }
    val project = draft.project
    var selectedTool by remember { mutableStateOf(startTool) }
    // The raw state holder is kept as well as the delegate so the gesture handlers can be given
    // the holder itself and read or write the selection outside composition.
    val selCell = remember { mutableStateOf<Int?>(null) }
    var selectedCell by selCell
    var selectedOverlay by remember { mutableStateOf(startOverlay) }
    val flows = rememberStickerFlows()
    var showExport by remember { mutableStateOf(false) }
    // Keyed by the URI string of a cell photo, so two cells that show the same photo share one
    // decoded bitmap.
    val bitmaps = remember {
        mutableStateMapOf<String, Bitmap>().also { m -> if (preloaded != null) m.putAll(preloaded) }
    }
    // With preloaded bitmaps the pickers stay null, and pickInto then does nothing because it
    // calls the picker through a safe call.
    val pickers = if (preloaded == null) LocalPickers.current else null
    // An unknown or missing layout id falls back to a default sized from the cells, with at least
    // two: a project with 0 or 1 cells gets defaultFor(2), one with 5 cells gets defaultFor(5).
    val layout = Collage.layout(project.layoutId) ?: Collage.defaultFor(maxOf(2, project.cells.size))

    // Local wrappers bind the current draft and layout so panel buttons and gestures can call
    // these with just a block or an index.
    fun setCells(block: (MutableList<CellPhoto?>) -> Unit) = setCells(draft, layout, block)

    fun pickInto(i: Int) = pickInto(pickers, draft, layout, i)

    // Load each distinct cell photo that is not loaded yet, off the main thread.
    LaunchedEffect(project.cells) {
        // Preloaded screens never decode, since every bitmap they need is already in the map.
        if (preloaded != null) return@LaunchedEffect
        // Only URIs absent from the map are decoded; because a failed decode stores nothing, that
        // URI is tried again the next time the cell list changes and this effect restarts.
        val missing = project.cells.filterNotNull().map { it.uri }.distinct().filter { !bitmaps.containsKey(it) }
        for (uri in missing) {
            val bitmap = withContext(Dispatchers.IO) {
                // A decode that throws turns into null, so one unreadable photo leaves its cell
                // undrawn without stopping the loop over the other URIs.
                runCatching {
                    decodeCollageMedia(context, uri)
                }.getOrNull()
            }
            if (bitmap != null) bitmaps[uri] = bitmap
        }
    }
    // Keyed on the draft, so the disposal hook from SaveOnDispose runs when the screen leaves
    // composition or when a new Draft replaces this one.
    DisposableEffect(draft) {
        SaveOnDispose(draft, scope, context)
    }
    // In overlay mode, taps, swaps and pinches on cells are turned off, and OverlayLayer receives
    // touches and shows its selection.
    val overlayTool = selectedTool in listOf("text", "stickers", "watermark")
    var preview by remember { mutableStateOf<Bitmap?>(null) }

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        EditorTopBar(
            project.name,
            {
                // Saves before leaving so the caller sees the latest project instead of waiting
                // for the save run on dispose.
                draft.saveNow()
                onClose()
            },
        ) {
            IconButton(onClick = { draft.undo() }, enabled = draft.canUndo) {
                Icon(Icons.AutoMirrored.Rounded.Undo, contentDescription = "Undo")
            }
            IconButton(onClick = { draft.redo() }, enabled = draft.canRedo) {
                Icon(Icons.AutoMirrored.Rounded.Redo, contentDescription = "Redo")
            }
            Button(onClick = { showExport = true }, modifier = Modifier.padding(end = 8.dp)) {
                Text("Export")
            }
        }
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(12.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The frame gets width over height, so a 4:5 project passes 0.8.
            FitFrame(project.aspectW.toFloat() / project.aspectH, Modifier.fillMaxSize()) {
                BoxWithConstraints(Modifier.fillMaxSize()) {
                    val w = constraints.maxWidth.toFloat()
                    val h = constraints.maxHeight.toFloat()
                    // Cell rectangles in pixels of the current frame; the cell gestures and the
                    // drawn highlights both use this same list, so a touch maps to the cell the
                    // user sees.
                    val rects = Collage.cellRects(layout, w, h, project.spacing, project.border)
                    // Gesture handlers stay alive across recompositions unless their keys change,
                    // so they read the draft through this holder instead of capturing a value that
                    // could go stale.
                    val cur = rememberUpdatedState(draft)
                    // Cell under the finger during a swap drag; the canvas outlines it as well as
                    // the selected cell, so the user can see the drop target.
                    var swapTarget by remember { mutableStateOf<Int?>(null) }
                    // Finger position accumulated from the long-press point plus each drag delta,
                    // because the drag callback only reports movement.
                    var dragPos by remember { mutableStateOf<Offset?>(null) }

                    // Shadows the top-level hit with the rects of this frame bound in.
                    fun hit(pos: Offset): Int? = hit(rects, pos)

                    // The gestures sit on a box around the canvas and the overlay layer: the layer
                    // covers the canvas, and only a parent also sees the touches it leaves alone.
                    Box(
                        Modifier
                            .fillMaxSize()
                            // Tap selects a cell; an empty cell opens the photo picker.
                            .pointerInput(rects, overlayTool, TapHandler(overlayTool, rects, cur, pickers, draft, layout, selCell))
                            // Long-press and drag swaps two cells.
                            .pointerInput(rects, overlayTool) {
                                // The handler still installs in overlay mode but returns at once,
                                // and since overlayTool is a key, leaving overlay mode restarts it
                                // with swapping enabled.
                                if (overlayTool) return@pointerInput
                                // A long-press in the gap between cells gives null here, and the
                                // drag then ends without a swap.
                                var from: Int? = null
                                // Long-press is required before a drag begins, so a plain drag
                                // stays free for the pan handler on the selected cell.
                                detectDragGesturesAfterLongPress(
                                    onDragStart = { pos ->
                                        from = hit(pos)
                                        dragPos = pos
                                        swapTarget = from
                                    },
                                    onDrag = { change, amount ->
                                        change.consume()
                                        val pos = (dragPos ?: change.position) + amount
                                        dragPos = pos
                                        swapTarget = hit(pos)
                                    },
                                    onDragEnd = {
                                        val a = from
                                        val b = swapTarget
                                        if (a != null && b != null && a != b) {
                                            // Goes through setCells so that indexes up to the
                                            // layout's count exist even when the stored cell list
                                            // is shorter, and so the swap lands in undo history as
                                            // a single update.
                                            setCells { cells ->
                                                val t = cells[a]
                                                cells[a] = cells[b]
                                                cells[b] = t
                                            }
                                            // Selection follows the photo that was dragged, which
                                            // now sits at the drop cell.
                                            selectedCell = b
                                        }
                                        from = null
                                        swapTarget = null
                                        dragPos = null
                                    },
                                    onDragCancel = {
                                        from = null
                                        swapTarget = null
                                        dragPos = null
                                    },
                                )
                            }
                            // Drag moves and pinch zooms the photo of the selected cell.
                            .pointerInput(rects, selectedCell, overlayTool, block = PinchPanHandler(overlayTool, bitmaps, rects, selCell, cur, draft, layout)),
                    ) {
                        // Clipped so photos panned or zoomed past a cell edge don't draw outside
                        // the frame.
                        Canvas(Modifier.fillMaxSize().clipToBounds()) {
                            // Renders without overlays, because OverlayLayer draws them as
                            // interactive items above this canvas.
                            CollageRenderer.draw(
                                drawContext.canvas.nativeCanvas,
                                project.copy(overlays = emptyList()),
                                size.width,
                                size.height,
                            ) { i -> project.cells.getOrNull(i)?.let { bitmaps[it.uri] } }
                            // A cell counts as empty when its slot is null or lies past the end of
                            // the cell list, so a layout with more cells than the list shows plus
                            // signs in the extra slots.
                            rects.forEachIndexed { i, r ->
                                if (project.cells.getOrNull(i) == null) {
                                    // A plus sign marks an empty cell.
                                    val cx = (r.left + r.right) / 2
                                    val cy = (r.top + r.bottom) / 2
                                    // Arm half-length: each line spans 24dp in total, crossing at
                                    // the cell centre.
                                    val s = 12.dp.toPx()
                                    drawLine(Raspberry, Offset(cx - s, cy), Offset(cx + s, cy), strokeWidth = 3.dp.toPx())
                                    drawLine(Raspberry, Offset(cx, cy - s), Offset(cx, cy + s), strokeWidth = 3.dp.toPx())
                                }
                                // Outline radius scales with the smaller frame side: a 1000 by 800
                                // px frame with corner 0.05 gets a 40 px radius.
                                if (i == selectedCell || i == swapTarget) {
                                    drawRoundRect(
                                        Raspberry,
                                        topLeft = Offset(r.left, r.top),
                                        size = Size(r.width, r.height),
                                        cornerRadius = CornerRadius(minOf(w, h) * project.corner),
                                        style = Stroke(width = 3.dp.toPx()),
                                    )
                                }
                            }
                        }
                        // Overlays are selectable only in overlay mode; outside it, no selection
                        // is shown and the selection callback ignores taps.
                        OverlayLayer(
                            project.overlays,
                            if (overlayTool) selectedOverlay else null,
                            { id -> if (overlayTool) selectedOverlay = id },
                            { o -> draft.update { pp -> pp.copy(overlays = pp.overlays.map { if (it.id == o.id) o else it }) } },
                            { id ->
                                draft.update { pp -> pp.copy(overlays = pp.overlays.filter { it.id != id }) }
                                // The deleted overlay was the selected one, so clearing the id
                                // keeps panels from pointing at an overlay that no longer exists.
                                selectedOverlay = null
                            },
                            Modifier,
                            overlayTool,
                            { o ->
                                selectedTool = toolFor(o)
                                selectedOverlay = o.id
                            },
                            { o ->
                                if (o.source.startsWith("file:")) {
                                    flows.edit(o)
                                } else {
                                    selectedTool = toolFor(o)
                                    selectedOverlay = o.id
                                }
                            },
                            ::canEditOverlay,
                        )
                    }
                }
            }
        }
        // The hint shows only for a selected cell that actually holds a photo, since moving,
        // zooming and swapping act on photos.
        if (!overlayTool && selectedCell != null && project.cells.getOrNull(selectedCell!!) != null) {
            Text(
                "Drag to move the photo, pinch to zoom. Long-press and drag to swap cells.",
                Modifier.padding(horizontal = 20.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Column(Modifier.heightIn(max = 300.dp)) {
            when (selectedTool) {
                "layout" -> LayoutPanel(layout, project.cells.count { it != null }) { l ->
                    draft.update { pp ->
                        val keep = pp.cells.filterNotNull()
                        // Zoom and pan go back to neutral because the new cells can have other
                        // shapes than the old ones.
                        val cells = List(l.count) { i -> keep.getOrNull(i)?.copy(zoom = 1f, panX = 0f, panY = 0f) }
                        pp.copy(layoutId = l.id, cells = cells)
                    }
                }
                "ratio" -> RatioPanel(project.aspectW, project.aspectH) { w, h ->
                    draft.update { it.copy(aspectW = w, aspectH = h) }
                }
                "border" -> PanelSurface {
                    // Sliders show the value times 1000 rounded, so the stored range 0 to 0.1
                    // reads as 0 to 100 and a border of 0.05 shows "50".
                    LabeledSlider(
                        "Border",
                        project.border,
                        0f..0.1f,
                        (project.border * 1000).roundToInt().toString(),
                        { value -> draft.update { it.copy(border = value) } },
                    )
                    LabeledSlider(
                        "Spacing",
                        project.spacing,
                        0f..0.1f,
                        (project.spacing * 1000).roundToInt().toString(),
                        { value -> draft.update { it.copy(spacing = value) } },
                    )
                    // Corners use a wider range up to 0.12, so the label tops out at "120".
                    LabeledSlider(
                        "Corners",
                        project.corner,
                        0f..0.12f,
                        (project.corner * 1000).roundToInt().toString(),
                        { value -> draft.update { it.copy(corner = value) } },
                    )
                }
                "color" -> PanelSurface {
                    Row(
                        Modifier
                            .horizontalScroll(rememberScrollState())
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        BG_COLORS.forEach { color ->
                            Swatch(color, project.background == color.toArgb()) {
                                draft.update { it.copy(background = color.toArgb()) }
                            }
                        }
                    }
                }
                "photos" -> PanelSurface {
                    Text(
                        if (selectedCell == null) {
                            "Tap a cell to pick it, or tap + to add a photo."
                        } else {
                            "Cell ${selectedCell!! + 1} selected"
                        },
                        Modifier.padding(horizontal = 20.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Row(
                        Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        OutlinedButton(
                            onClick = { selectedCell?.let { pickInto(it) } },
                            enabled = selectedCell != null,
                        ) { Text("Replace") }
                        OutlinedButton(
                            onClick = { selectedCell?.let { i -> setCells { it[i] = null } } },
                            enabled = selectedCell != null,
                        ) { Text("Remove") }
                        OutlinedButton(
                            onClick = {
                                selectedCell?.let { i ->
                                    setCells { it[i] = it[i]?.copy(zoom = 1f, panX = 0f, panY = 0f) }
                                }
                            },
                            enabled = selectedCell != null,
                        ) { Text("Reset") }
                    }
                }
                else -> Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Any tool id outside the earlier branches and not "text" or "stickers" is
                    // treated as the watermark panel.
                    val kind = when (selectedTool) {
                        "text" -> OverlayKind.TEXT
                        "stickers" -> OverlayKind.STICKER
                        else -> OverlayKind.WATERMARK
                    }
                    OverlayPanel(
                        kind,
                        project.overlays,
                        selectedOverlay,
                        { o ->
                            draft.update { it.copy(overlays = it.overlays + o) }
                            // A newly added overlay is selected right away so its settings open
                            // for editing.
                            selectedOverlay = o.id
                        },
                        { o -> draft.update { pp -> pp.copy(overlays = pp.overlays.map { if (it.id == o.id) o else it }) } },
                        { fromCamera -> flows.upload(pickers, fromCamera) },
                        flows.libVersion,
                        {
                            // Builds a small background render without overlays from the bitmaps
                            // decoded so far; cells whose bitmap hasn't loaded render as they
                            // would with no photo.
                            val (bw, bh) = Collage.canvasSize(project.aspectW, project.aspectH, 400)
                            val bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888)
                            CollageRenderer.draw(
                                android.graphics.Canvas(bitmap),
                                project.copy(overlays = emptyList()),
                                bw.toFloat(),
                                bh.toFloat(),
                            ) { i -> project.cells.getOrNull(i)?.let { bitmaps[it.uri] } }
                            bitmap
                        },
                        { id ->
                            draft.update { pp -> pp.copy(overlays = pp.overlays.filter { it.id != id }) }
                            selectedOverlay = null
                        },
                        { selectedOverlay = null },
                        { flows.manage = it },
                        { flows.changed() },
                        project.aspectH.toFloat() / project.aspectW,
                        onReorder = { list -> draft.update { it.copy(overlays = list) } },
                    )
                }
            }
        }
        ToolBar(COLLAGE_TOOLS, selectedTool, {
            // Switching tools clears the overlay selection so the new panel doesn't open on an
            // overlay of another kind.
            selectedTool = it
            selectedOverlay = null
        })
    }
    // Flows hosted outside the editor column; a finished new overlay is appended and selected
    // under its own tool, and an edited one replaces the overlay with the same id.
    flows.Host(
        { o ->
            draft.update { it.copy(overlays = it.overlays + o) }
            selectedTool = toolFor(o)
            selectedOverlay = o.id
        },
        { o ->
            draft.update { pp -> pp.copy(overlays = pp.overlays.map { if (it.id == o.id) o else it }) }
            selectedOverlay = o.id
        },
        project.aspectH.toFloat() / project.aspectW,
    )
    // The sheet reads draft.project when it runs the export, so it always renders the latest
    // edits, overlays included.
    if (showExport) {
        PhotoExportSheet(
            false,
            { showExport = false },
            { maxSide -> CollageRenderer.export(context, draft.project, if (maxSide <= 0) 3000 else maxSide) },
            { uri ->
                draft.replace(
                    draft.project.copy(
                        exportUri = uri.toString(),
                        exportedAt = System.currentTimeMillis() + 1,
                    ),
                )
            },
        )
    }
}

// Pads the cell list up to the layout's count before handing it to the block.
internal fun setCells(draft: Draft, layout: CollageLayout, block: (MutableList<CellPhoto?>) -> Unit) {
    draft.update { pp ->
        val list = pp.cells.toMutableList()
        // Only ever grows the list; a list longer than the layout keeps its extra entries.
        while (list.size < layout.count) list.add(null)
        block(list)
        pp.copy(cells = list)
    }
}

/**
 * Returns null without opening anything when there are no pickers, such as in the preloaded mode.
 */
internal fun pickInto(pickers: Pickers?, draft: Draft, layout: CollageLayout, i: Int) =
    pickers?.photo { uri -> setCells(draft, layout) { it[i] = CellPhoto(uri.toString()) } }

/**
 * Edges are inclusive and the first matching rect wins, so a point on an edge shared by two
 * touching cells goes to the cell with the lower index; a point in a gap or outside every cell
 * gives null.
 */
internal fun hit(rects: List<PxRect>, pos: Offset): Int? =
    rects.indexOfFirst { pos.x in it.left..it.right && pos.y in it.top..it.bottom }
        .takeIf { it >= 0 }

@Composable
private fun LayoutPanel(
    current: CollageLayout,
    photoCount: Int,
    onPick: (CollageLayout) -> Unit,
) {
    // Count filter for the grid, starting at the current layout's cell count; 0 stands for All.
    var count by remember { mutableIntStateOf(current.count) }
    PanelSurface {
        Row(
            Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            FilterChip(selected = count == 0, onClick = { count = 0 }, label = { Text("All") })
            // Filter chips run from 2 to 9 cells.
            for (n in 2..9) {
                FilterChip(selected = count == n, onClick = { count = n }, label = { Text(n.toString()) })
            }
        }
        // 0 shows every layout, otherwise only layouts with that many cells.
        val layouts = if (count == 0) Collage.LAYOUTS else Collage.forCount(count)
        LazyVerticalGrid(
            columns = GridCells.Adaptive(64.dp),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 200.dp)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Layout ids are the item keys, so ids in a list must be unique for the grid to keep
            // track of items.
            items(layouts.size, key = { layouts[it].id }) { i ->
                LayoutPanelItem(layouts, current, onPick)(this, i)
            }
        }
    }
}

@Composable
fun LayoutThumb(l: CollageLayout, selected: Boolean, onClick: () -> Unit) {
    val accent = Raspberry
    val fill = Blush
    val outline = Color(0xFFE6D6DA)
    Box(
        Modifier
            .size(60.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(if (!selected) Color.White else fill)
            .border(if (selected) 2.dp else 1.dp, if (selected) accent else outline, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.fillMaxSize()) {
            // Thumbnails use a fixed spacing of 0.06 and no border, so every layout previews at
            // the same visual weight whatever the project's own settings are.
            for (r in Collage.cellRects(l, size.width, size.height, 0.06f, 0f)) {
                drawRoundRect(
                    if (selected) accent else Color(0xFFB9A6AC),
                    topLeft = Offset(r.left, r.top),
                    size = Size(r.width, r.height),
                    cornerRadius = CornerRadius(3f, 3f),
                )
            }
        }
    }
}

@Composable
private fun RatioPanel(w: Int, h: Int, onPick: (Int, Int) -> Unit) {
    // Custom mode starts on when the project's aspect matches none of the presets, so an aspect
    // set earlier through Custom reopens with its fields shown.
    var custom by remember { mutableStateOf(Collage.ASPECTS.none { it.w == w && it.h == h }) }
    // The text fields start from the current aspect and then hold the user's typing, which is
    // applied only when Apply is pressed.
    var customW by remember { mutableStateOf(w.toString()) }
    var customH by remember { mutableStateOf(h.toString()) }
    PanelSurface {
        Row(
            Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A preset chip shows as selected only when it matches the aspect and custom mode is
            // off, so pressing Custom clears the preset highlight before any new value is applied.
            Collage.ASPECTS.forEach { option ->
                FilterChip(
                    selected = !custom && option.w == w && option.h == h,
                    onClick = {
                        custom = false
                        onPick(option.w, option.h)
                    },
                    label = { Text(option.label) },
                )
            }
            // Pressing Custom only reveals the fields; the aspect changes when Apply is pressed.
            FilterChip(selected = custom, onClick = { custom = true }, label = { Text("Custom") })
        }
        if (custom) {
            Row(
                Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                OutlinedTextField(
                    value = customW,
                    onValueChange = { customW = it.filter { c -> c.isDigit() }.take(3) },
                    modifier = Modifier.weight(1f),
                    label = { Text("W") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
                Text("  :  ")
                OutlinedTextField(
                    value = customH,
                    onValueChange = { customH = it.filter { c -> c.isDigit() }.take(3) },
                    modifier = Modifier.weight(1f),
                    label = { Text("H") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
                Spacer(Modifier.width(8.dp))
                // Empty or unparsable input falls back to 1, and each side is clamped to 1..100
                // before the 4:1 limit is applied.
                Button(onClick = {
                    val a = customW.toIntOrNull()?.coerceIn(1, 100) ?: 1
                    val b = customH.toIntOrNull()?.coerceIn(1, 100) ?: 1
                    // Keep the ratio within 4:1 either way.
                    val (fw, fh) = when {
                        // Too wide: 100:10 becomes 40:10, the widest ratio allowed.
                        a > b * 4 -> b * 4 to b
                        // Too tall: 3:20 becomes 3:12, the tallest ratio allowed.
                        b > a * 4 -> a to a * 4
                        else -> a to b
                    }
                    onPick(fw, fh)
                }) {
                    Text("Apply")
                }
            }
        }
    }
}
