/*
 * Builds the contents of the editor toolbar's controls: icon-plus-text rows for buttons that are
 * placed inside a caller's Row, plain text labels, and standalone undo and redo icons.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap
import android.content.Context
import androidx.compose.material.icons.rounded.AutoFixHigh
import androidx.compose.material.icons.rounded.AutoFixNormal
import androidx.compose.material.icons.rounded.ControlPointDuplicate
import androidx.compose.material.icons.rounded.Highlight
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.material.icons.rounded.BrandingWatermark
import androidx.compose.material.icons.rounded.EmojiEmotions
import androidx.compose.material.icons.rounded.TextFields
import com.solnora.ralmera.LocalPickers
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.render.OverlayRenderer
import com.solnora.ralmera.ui.OverlayLayer
import com.solnora.ralmera.ui.OverlayPanel
import com.solnora.ralmera.ui.canEditOverlay
import com.solnora.ralmera.ui.rememberStickerFlows
import com.solnora.ralmera.ui.toolFor
import com.solnora.ralmera.ai.AiGuard
import com.solnora.ralmera.ai.CloneStroke
import com.solnora.ralmera.model.Area
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import android.graphics.Rect
import androidx.compose.foundation.Canvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.automirrored.rounded.Redo
import androidx.compose.material.icons.automirrored.rounded.ShowChart
import androidx.compose.material.icons.automirrored.rounded.Undo
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Crop
import androidx.compose.material.icons.rounded.Flip
import androidx.compose.material.icons.rounded.Grid4x4
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.Straighten
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.Prefs
import com.solnora.ralmera.ai.ColorEngine
import com.solnora.ralmera.ai.Straighten
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Adjustments
import com.solnora.ralmera.model.CropGeometry
import com.solnora.ralmera.model.CropHandle
import com.solnora.ralmera.model.CropRect
import com.solnora.ralmera.model.ProEdits
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.render.PhotoRenderer
import com.solnora.ralmera.ui.EditorTopBar
import com.solnora.ralmera.ui.FitFrame
import com.solnora.ralmera.ui.LabeledSlider
import com.solnora.ralmera.ui.PanelSurface
import com.solnora.ralmera.ui.Tool
import com.solnora.ralmera.ui.ToolBar
import androidx.core.graphics.scale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.RotateLeft
import androidx.compose.material.icons.rounded.RotateRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.flipButton() {
    Icon(Icons.Rounded.Flip, null)
    // The leading space keeps the label off the icon, and the icon's null content description
    // leaves this text as the only thing read out.
    Text(" Flip")
}

@Composable
private fun undoIcon() {
    Icon(Icons.AutoMirrored.Rounded.Undo, "Undo")
}

@Composable
private fun RowScope.saveButton() {
    Text("Save")
}

@Composable
internal fun fullLabel() = Text("Full")

@Composable
internal fun freeLabel() = Text("Free")

@Composable
internal fun RowScope.rotateRightButton() {
    Icon(imageVector = Icons.Rounded.RotateRight, contentDescription = null)
    Text(" Right")
}

@Composable
internal fun RowScope.rotateLeftButton() {
    Icon(imageVector = Icons.Rounded.RotateLeft, contentDescription = null)
    Text(" Left")
}

@Composable
private fun redoIcon() {
    // Redo, like undo, has no text beside it, so the icon carries its own description.
    Icon(Icons.AutoMirrored.Rounded.Redo, "Redo")
}

@Composable
private fun RowScope.resetButton() {
    Text("Reset")
}

/**
 * Tool ids are matched as strings by the panel switch below and by the route's tool
 * ("edit:<id>:<tool>"), and they key the tips shown once per tool.
 */
val PHOTO_TOOLS: List<Tool> = listOf(
    Tool("crop", "Crop", Icons.Rounded.Crop),
    Tool("straighten", "Straighten", Icons.Rounded.Straighten),
    Tool("adjust", "Adjust", Icons.Rounded.Tune),
    Tool("filters", "Looks", Icons.Rounded.AutoAwesome),
    Tool("warmth", "Warmth", Icons.Rounded.WbSunny),
    Tool("curves", "Curves", Icons.AutoMirrored.Rounded.ShowChart),
    Tool("color", "Color", Icons.Rounded.Palette),
    Tool("history", "History", Icons.Rounded.History),
    Tool("select", "Select", Icons.Rounded.Highlight),
    Tool("erase", "Remove", Icons.Rounded.AutoFixNormal),
    Tool("clone", "Clone", Icons.Rounded.ControlPointDuplicate),
    Tool("ai", "AI", Icons.Rounded.AutoFixHigh),
    Tool("text", "Text", Icons.Rounded.TextFields),
    Tool("stickers", "Stickers", Icons.Rounded.EmojiEmotions),
    Tool("watermark", "Watermark", Icons.Rounded.BrandingWatermark),
)

// Crop aspects as width:height; Full and Free come first.
private val CROP_RATIOS = listOf("1:1" to 1f, "4:5" to 0.8f, "3:4" to 0.75f, "9:16" to 9f / 16f, "16:9" to 16f / 9f)

/** [b] scaled down so its longer side is at most [maxSide]; 0 or a smaller image keeps it. */
internal fun scaleTo(b: Bitmap, maxSide: Int): Bitmap {
    val k = maxSide.toFloat() / max(b.width, b.height)
    if (maxSide <= 0 || k >= 1f) return b
    return b.scale(max(1, (b.width * k).roundToInt()), max(1, (b.height * k).roundToInt()))
}

internal fun pixelsOf(b: Bitmap): IntArray = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }

/** The small preview with the draft's geometry only, as the white-balance dropper samples it. */
internal fun geoSmall(draft: Draft, small: Bitmap?): Bitmap? = small?.let { PhotoRenderer.geometry(it, draft.project) }

/** Writes the editor's last rendered preview as the draft's thumbnail. */
internal fun saveRenderedPreview(project: Project, bitmap: Bitmap) = ThumbSaveTask(project, bitmap)()

@Composable
fun PhotoEditor(project: Project, mode: String?, onClose: () -> Unit) {
    val ctx = LocalContext.current
    // Saving outlives the screen, so leaving the editor still writes the draft and its thumbnail.
    val keep = remember { CoroutineScope(SupervisorJob()) }
    val draft = remember(project.id) { Draft(project, keep) }
    val p = draft.project
    var tool by remember { mutableStateOf(mode ?: "adjust") }
    var showExport by remember { mutableStateOf(false) }
    var grid by remember { mutableStateOf(false) }
    var looksVersion by remember { mutableIntStateOf(0) }
    val showBefore = remember { mutableStateOf(false) }
    val dropper = remember { mutableStateOf(false) }
    val rendered = remember { mutableStateOf<Bitmap?>(null) }
    // Each tool's tip shows on its first visit only, until closed.
    var tipOpen by remember(tool) { mutableStateOf(!Prefs.tipSeen(ctx, tool)) }
    LaunchedEffect(tool) { Prefs.setTipSeen(ctx, tool) }

    val base by produceState<Bitmap?>(null, PhotoRenderer.baseUri(p)) {
        value = withContext(Dispatchers.IO) { decodeBaseUriOrNull(ctx, draft.project) }
    }
    val original by produceState<Bitmap?>(null, p.photoUri) {
        value = withContext(Dispatchers.IO) { decodePhotoUriOrNull(ctx, draft.project) }
    }
    val small = remember(base) { base?.let { scaleTo(it, 400) } }
    val cropping = tool == "crop"
    // While cropping, the whole frame shows under the crop box.
    val shown = if (cropping) p.copy(crop = CropRect()) else p
    LaunchedEffect(base, shown) {
        val b = base ?: return@LaunchedEffect
        withContext(Dispatchers.Default) { renderPhotoOrNull(b, shown) }?.let { rendered.value = it }
    }
    // The thumbnail shows the draft as it is (cropped), whichever tool is open: while cropping it
    // is rendered once per edit, otherwise it is the preview itself.
    val thumb = remember { mutableStateOf<Bitmap?>(null) }
    LaunchedEffect(base, if (cropping) p else rendered.value) {
        thumb.value = if (!cropping) rendered.value else base?.let { b -> withContext(Dispatchers.Default) { renderPhotoOrNull(b, p) } }
    }
    DisposableEffect(draft) { PhotoSaveOnDispose(draft, thumb, keep, draft.project) }

    val scope = rememberCoroutineScope()
    val note = remember { mutableStateOf<String?>(null) }
    val hint = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf<String?>(null) }
    // Select areas: the controller works on the base photo; brush widths scale by the shown render.
    val sel = remember { SelectState() }
    val selCtl = remember(draft) {
        SelectController(sel, draft, ctx, scope, { base }, { rendered.value?.let { it.width to it.height } }, { note.value = it })
    }
    val selArea = if (tool == "select") selCtl.current(p) else null
    LaunchedEffect(selArea, base, rendered.value) {
        val a = selArea; val b = base; val r = rendered.value
        sel.overlay = if (a == null || b == null || r == null || a.parts.isEmpty()) null
        else withContext(Dispatchers.Default) { AreaOverlayTask(draft.project, a, b, r)() }
    }
    // Eraser and clone work on the base photo as it is shown while they are open.
    val er = remember { EraserState() }
    val strokes = remember { mutableStateListOf<com.solnora.ralmera.ai.Stroke>() }
    var brushSize by remember { mutableStateOf(0.05f) }
    val cs = remember { CloneState() }
    val clone = remember { CloneLive() }
    val pendingClone = remember { mutableStateListOf<CloneStroke>() }
    val cloneView = remember { mutableStateOf<Bitmap?>(null) }
    val cloneLock = remember { Mutex() }
    // Tap object and the eraser's taps find things faster with the photo encoded ahead.
    val tapping = tool == "erase" || tool == "select" && sel.how == "tap"
    LaunchedEffect(base, tapping) { base?.takeIf { tapping }?.let { b -> withContext(Dispatchers.Default) { prepareSelectQuietly(ctx, b) } } }
    LaunchedEffect(base, tool == "clone") {
        val b = base
        cloneView.value = if (b == null || tool != "clone") null else withContext(Dispatchers.Default) { resetCloneFromPending(clone, b, pendingClone) }
    }

    fun edit(discrete: Boolean = false, f: (Project) -> Project) = draft.update(discrete, f)
    // Text, stickers and watermarks: drawn over the rendered photo, and into the export.
    val overlayTool = tool in listOf("text", "stickers", "watermark")
    var selectedOverlay by remember { mutableStateOf<String?>(null) }
    val flows = rememberStickerFlows()
    val pickers = LocalPickers.current
    fun putOverlay(o: com.solnora.ralmera.model.Overlay) = edit { pp -> pp.copy(overlays = pp.overlays.map { if (it.id == o.id) o else it }) }
    fun addOverlay(o: com.solnora.ralmera.model.Overlay) { edit { it.copy(overlays = it.overlays + o) }; tool = toolFor(o); selectedOverlay = o.id }
    fun dropOverlay(id: String) { edit { pp -> pp.copy(overlays = pp.overlays.filter { it.id != id }) }; selectedOverlay = null }
    fun setPro(pro: ProEdits) = edit { it.copy(pro = pro) }

    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).statusBarsPadding().navigationBarsPadding(),
    ) {
        EditorTopBar(p.name, { draft.saveNow(); onClose() }) {
            IconButton(onClick = { grid = !grid }) { Icon(Icons.Rounded.Grid4x4, "Grid") }
            IconButton(onClick = { draft.undo() }, enabled = draft.canUndo) { undoIcon() }
            IconButton(onClick = { draft.redo() }, enabled = draft.canRedo) { redoIcon() }
            Button(onClick = { showExport = true }, modifier = Modifier.padding(end = 8.dp)) { saveButton() }
        }
        Box(Modifier.weight(1f).fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
            val img = (if (showBefore.value) original else null) ?: when (tool) {
                "erase" -> (if (er.holdingPrevious) er.previous else null) ?: base
                "clone" -> cloneView.value ?: base
                else -> rendered.value
            }
            if (img != null) {
                val aspect = img.width.toFloat() / img.height
                val pad = if (cropping) 16.dp else 0.dp
                BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    FitFrame(aspect, Modifier.fillMaxSize().padding(pad)) {
                        Image(
                            img.asImageBitmap(), contentDescription = if (showBefore.value) "Original" else "Photo",
                            modifier = Modifier.fillMaxSize().testTag("preview").pointerInput(
                                dropper.value, small, sel.dropper,
                                block = when {
                                    tool == "select" && sel.dropper -> SampleSelectedAreaHandler(selCtl, small, draft, sel)
                                    dropper.value -> SampleColorHandler(draft, small, dropper)
                                    else -> ShowBeforeHandler(showBefore)
                                },
                            ),
                            contentScale = ContentScale.FillBounds,
                        )
                        if (grid || tool == "straighten") GridLayer()
                        if (!showBefore.value) when (tool) {
                            "select" -> SelectLayer(selCtl)
                            "clone" -> CloneLayer(cs, CloneStrokeHandler(clone, pendingClone, cs, scope, cloneView, cloneLock, draft, ctx, note)) {
                                note.value = "First pick where to copy from"
                            }
                            "erase" -> when {
                                er.phase == EraserPhase.ERASING -> ErasingOverlay(er.stage)
                                er.phase == EraserPhase.DONE -> BoxScopeResultChips(er, { draft.undo(); er.previous = null; er.phase = EraserPhase.IDLE })
                                er.mode == "circle" -> CircleLayer(er, { loop ->
                                    base?.let { b -> er.phase = EraserPhase.FINDING; scope.launch { applyLoopSelection(ctx, b, loop, er, hint) } }
                                }) { x, y -> base?.let { b -> scope.launch { eraserTap(b, x, y, er.selection, er, ctx, hint) } } }
                                else -> BrushLayer(strokes, brushSize)
                            }
                        }
                        // Other tools only see the overlays; their taps reach the photo underneath.
                        if (!showBefore.value && !overlayTool && tool !in listOf("crop", "select", "clone", "erase")) {
                            Canvas(Modifier.fillMaxSize()) { OverlayRenderer.drawAll(drawContext.canvas.nativeCanvas, p.overlays, size.width, size.height) }
                        }
                        if (!showBefore.value && overlayTool) {
                            OverlayLayer(
                                p.overlays, selectedOverlay, { selectedOverlay = it }, ::putOverlay, ::dropOverlay,
                                onEdit = { o -> if (o.source.startsWith("file:")) flows.edit(o) else { tool = toolFor(o); selectedOverlay = o.id } }, canEdit = ::canEditOverlay,
                            )
                        }
                    }
                    if (cropping && !showBefore.value) {
                        val w = if (maxWidth - pad * 2 < (maxHeight - pad * 2) * aspect) maxWidth - pad * 2 else (maxHeight - pad * 2) * aspect
                        Box(Modifier.size(w + pad * 2, w / aspect + pad * 2)) {
                            CropLayer(p.crop, with(LocalDensity.current) { pad.toPx() }) { c -> edit(true) { it.copy(crop = c) } }
                        }
                    }
                }
            }
            CompareButton({ showBefore.value = it }, Modifier.align(Alignment.BottomEnd).padding(8.dp))
        }
        if (tipOpen) ToolTipLine(tool) { tipOpen = false }
        (busy.value ?: sel.busy ?: note.value ?: hint.value.takeIf { tool == "erase" && it.isNotEmpty() })?.let {
            Text(it, Modifier.padding(horizontal = 20.dp, vertical = 2.dp).testTag("note"), style = MaterialTheme.typography.bodyMedium)
        }
        Column(Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState())) {
            when (tool) {
                "crop" -> CroppingPanel(p, rendered.value) { f -> edit(true, f) }
                "straighten" -> StraightenPanel(p.pro, {
                    small?.let { s ->
                        val g = PhotoRenderer.geometry(s, p.copy(crop = CropRect(), pro = ProEdits()))
                        val gray = pixelsOf(g).let { px -> FloatArray(px.size) { i -> ((px[i] shr 16 and 255) * 0.299f + (px[i] shr 8 and 255) * 0.587f + (px[i] and 255) * 0.114f) } }
                        Straighten.autoAngle(gray, g.width, g.height)
                    }
                }, ::setPro)
                "adjust" -> AdjustPanel(p.adjust) { a -> edit { it.copy(adjust = a) } }
                "filters" -> LooksPanel(small, p, looksVersion, { rendered.value }, ::setPro,
                    { look -> edit(true) { look.applyTo(it) } }, { id -> edit(true) { it.copy(filter = id) } }, { looksVersion++ })
                "warmth" -> WarmthPanel(p.pro, dropper.value, { dropper.value = it }, {
                    // Auto: the grey-world balance, a 5×5 sample spread over the whole photo.
                    geoSmall(draft, small)?.let { g -> ColorEngine.dropper(pixelsOf(g), g.width, g.height, g.width / 2, g.height / 2, max(1, max(g.width, g.height) / 4)) }
                }, ::setPro)
                "curves" -> CurvesPanel(p.pro, ::setPro)
                "color" -> ColorPanel(p.pro, ::setPro)
                "history" -> HistoryPanel(draft) { q -> small?.let { renderPhotoOrNull(it, q) } }
                "select" -> SelectPanel(selCtl, p) { area -> AreaEditPanel(selCtl, area, small, looksVersion, { rendered.value }) { looksVersion++ } }
                "clone" -> ClonePanel(cs)
                "erase" -> EraserPanel(
                    ctx, er, strokes.isNotEmpty(), brushSize, { brushSize = it },
                    { strokes.clear(); er.clearSelection() },
                    {
                        base?.let { before ->
                            er.phase = EraserPhase.ERASING; er.stage = "Finding what to fill…"
                            val stageJob = scope.launch { eraseStageTimer(er) }
                            scope.launch { eraseStrokesJob(stageJob, draft, strokes, er, before, ctx, draft.project, er.selection, strokes.toList(), note) }
                        }
                    },
                    { er.download = 0f; scope.launch(Dispatchers.IO) { downloadModelsJob(ctx, er) } },
                    { base?.let { b -> scope.launch(Dispatchers.IO) { note.value = if (Media.saveImage(ctx, b, Media.fileName("Ralmera"), PhotoRenderer.hasAlpha(draft.project)) != null) "Saved a copy" else "Couldn't save a copy" } } },
                    { er.previous = null; er.phase = EraserPhase.IDLE },
                    { AiGuard.reset(ctx); er.modelsVersion++ },
                )
                "text", "stickers", "watermark" -> OverlayPanel(
                    when (tool) { "text" -> OverlayKind.TEXT; "stickers" -> OverlayKind.STICKER; else -> OverlayKind.WATERMARK },
                    p.overlays, selectedOverlay, ::addOverlay, ::putOverlay, { wm -> flows.upload(pickers, wm) }, flows.libVersion,
                    { rendered.value }, ::dropOverlay, { selectedOverlay = null }, { flows.manage = it }, { flows.changed() },
                    rendered.value?.let { it.height.toFloat() / it.width } ?: 1f, onReorder = { list -> edit { it.copy(overlays = list) } },
                )
                "ai" -> PanelSurface {
                    Row(Modifier.padding(horizontal = 14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(onClick = {
                            busy.value = "Enhancing…"
                            scope.launch { runEnhanceJob(draft, ctx, draft.project, busy, note) }
                        }, enabled = busy.value == null) { aiActionLabel("Enhance") }
                        OutlinedButton(onClick = {
                            busy.value = "Removing the background…"
                            scope.launch { removeBackgroundJob(draft, ctx, draft.project, busy, note) }
                        }, enabled = busy.value == null) { aiActionLabel("Remove background") }
                    }
                }
            }
        }
        ToolBar(PHOTO_TOOLS, tool, {
            tool = it; dropper.value = false; selectedOverlay = null
            // Leaving a tool drops its unfinished marks and messages.
            note.value = null; hint.value = ""; cs.picking = false; sel.how = null; sel.dropper = false
            strokes.clear(); er.clearSelection(); if (er.phase == EraserPhase.DONE) er.phase = EraserPhase.IDLE
        })
    }
    flows.Host(::addOverlay, { o -> putOverlay(o); selectedOverlay = o.id }, rendered.value?.let { it.height.toFloat() / it.width } ?: 1f)
    if (showExport) {
        PhotoExportSheet(
            PhotoRenderer.hasAlpha(p),
            { showExport = false },
            { size ->
                val pr = draft.project
                Media.decode(ctx, PhotoRenderer.baseUri(pr), Int.MAX_VALUE)?.let { scaleTo(PhotoRenderer.render(it, pr, false), size) }
                    ?.let { b -> b.copy(Bitmap.Config.ARGB_8888, true).also { OverlayRenderer.drawAll(android.graphics.Canvas(it), pr.overlays, it.width.toFloat(), it.height.toFloat()) } }
            },
            { uri -> draft.replace(draft.project.copy(exportedAt = System.currentTimeMillis(), exportUri = uri.toString())) },
        )
    }
}

/** Crop: the aspect chips (Full, Free and fixed ratios), rotate left/right, flip and reset. [frame] is the uncropped render. */
@Composable
fun CroppingPanel(p: Project, frame: Bitmap?, onChange: ((Project) -> Project) -> Unit) {
    // The aspect of the whole frame the crop is drawn on (after rotation and straighten).
    val frameAspect = frame?.let { it.width.toFloat() / it.height } ?: 1f
    PanelSurface {
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 14.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            FilterChip(p.crop.isFull && p.crop.ratio == 0f, { onChange { it.copy(crop = CropRect()) } }, { fullLabel() })
            FilterChip(!p.crop.isFull && p.crop.ratio == 0f, { onChange { it.copy(crop = it.crop.copy(ratio = 0f)) } }, { freeLabel() })
            CROP_RATIOS.forEach { (label, r) ->
                FilterChip(
                    kotlin.math.abs(p.crop.ratio - r) < 1e-3f,
                    { onChange { it.copy(crop = CropGeometry.centered(r / frameAspect, 1f).copy(ratio = r)) } },
                    { Text(label) },
                )
            }
        }
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = { onChange { it.copy(rotation = (it.rotation + 270) % 360, crop = turned(it.crop, false)) } }) { rotateLeftButton() }
            OutlinedButton(onClick = { onChange { it.copy(rotation = (it.rotation + 90) % 360, crop = turned(it.crop, true)) } }) { rotateRightButton() }
            OutlinedButton(onClick = { onChange { it.copy(flipH = !it.flipH, crop = flipped(it.crop, it.rotation)) } }) { flipButton() }
            TextButton(onClick = { onChange { it.copy(rotation = 0, flipH = false, crop = CropRect()) } }) { resetButton() }
        }
    }
}

// The crop keeps covering the same part of the photo when the photo turns a quarter
// (clockwise when [right]) or is mirrored; a fixed ratio turns with it.
private fun turned(c: CropRect, right: Boolean): CropRect {
    val ratio = if (c.ratio > 0f) 1f / c.ratio else 0f
    return if (right) CropRect(1f - c.bottom, c.left, 1f - c.top, c.right, ratio)
    else CropRect(c.top, 1f - c.right, c.bottom, 1f - c.left, ratio)
}

private fun flipped(c: CropRect, rotation: Int): CropRect =
    if (rotation % 180 == 0) c.copy(left = 1f - c.right, right = 1f - c.left) else c.copy(top = 1f - c.bottom, bottom = 1f - c.top)

/** Brightness, contrast, saturation, warmth, sharpen and vignette for the whole photo. */
@Composable
fun AdjustPanel(a: Adjustments, onChange: (Adjustments) -> Unit) {
    PanelSurface {
        LabeledSlider("Brightness", a.brightness, -1f..1f, pct(a.brightness), { onChange(a.copy(brightness = it)) })
        LabeledSlider("Contrast", a.contrast, -1f..1f, pct(a.contrast), { onChange(a.copy(contrast = it)) })
        LabeledSlider("Saturation", a.saturation, -1f..1f, pct(a.saturation), { onChange(a.copy(saturation = it)) })
        LabeledSlider("Warmth", a.warmth, -1f..1f, pct(a.warmth), { onChange(a.copy(warmth = it)) })
        LabeledSlider("Sharpen", a.sharpen, 0f..1f, pct(a.sharpen), { onChange(a.copy(sharpen = it)) })
        LabeledSlider("Vignette", a.vignette, -1f..1f, pct(a.vignette), { onChange(a.copy(vignette = it)) })
        TextButton(onClick = { onChange(Adjustments()) }, modifier = Modifier.padding(start = 8.dp)) { resetButton() }
    }
}

/**
 * The crop box over the whole frame: drag a corner or an edge to resize, inside to move. The box
 * is [pad] px wider than the photo on each side, so the handles on the photo's edge stay easy to
 * grab; the system's edge gestures are kept off the handles while it shows.
 */
@Composable
private fun CropLayer(crop: CropRect, pad: Float, onChange: (CropRect) -> Unit) {
    val view = LocalView.current
    val density = LocalDensity.current
    val size = remember { mutableStateOf(1f to 1f) }
    val origin = remember { mutableStateOf(Offset.Zero) }
    val held = remember { mutableStateOf(CropHandle.NONE) }
    val live = remember { mutableStateOf<CropRect?>(null) }
    val cur = rememberUpdatedState(crop)
    val commit = rememberUpdatedState(onChange)
    val radius = with(density) { 24.dp.toPx() }
    val minSide = with(density) { 48.dp.toPx() }
    val r = live.value ?: crop
    val (sw, sh) = size.value
    DisposableEffect(view, r, sw, sh, origin.value) {
        val o = origin.value
        view.systemGestureExclusionRects = CropGeometry.exclusionRects(CropGeometry.toPx(r, sw, sh), sw, sh).map {
            Rect((o.x + pad + it.l).toInt(), (o.y + pad + it.t).toInt(), (o.x + pad + it.r).toInt(), (o.y + pad + it.b).toInt())
        }
        CropLayerDisposable(view)
    }
    Canvas(
        Modifier.fillMaxSize().testTag("cropLayer")
            .onGloballyPositioned { size.value = (it.size.width - 2 * pad) to (it.size.height - 2 * pad); origin.value = it.positionInRoot() }
            .pointerInput(Unit, CropLayerDragHandler(size, pad, cur, radius, minSide, commit, held, live)),
    ) {
        val b = CropGeometry.toPx(r, sw, sh)
        val shade = Color.Black.copy(alpha = 0.5f)
        // The photo outside the box is dimmed.
        drawRect(shade, Offset(pad, pad), Size(sw, b.t))
        drawRect(shade, Offset(pad, pad + b.b), Size(sw, sh - b.b))
        drawRect(shade, Offset(pad, pad + b.t), Size(b.l, b.h))
        drawRect(shade, Offset(pad + b.r, pad + b.t), Size(sw - b.r, b.h))
        drawRect(Color.White, Offset(pad + b.l, pad + b.t), Size(b.w, b.h), style = Stroke(2.dp.toPx()))
        listOf(b.l to b.t, b.r to b.t, b.l to b.b, b.r to b.b).forEachIndexed { i, (x, y) ->
            val on = held.value == listOf(CropHandle.TL, CropHandle.TR, CropHandle.BL, CropHandle.BR)[i]
            drawCircle(Color.White, if (on) 9.dp.toPx() else 7.dp.toPx(), Offset(pad + x, pad + y))
        }
    }
}

@Composable
private fun RowScope.aiActionLabel(text: String) {
    Text(text)
}

/** The edit tools of one selected area, as chosen by the area tool chips. */
@Composable
private fun AreaEditPanel(c: SelectController, area: Area, small: Bitmap?, looksVersion: Int, current: () -> Bitmap?, onLooksChanged: () -> Unit) {
    val e = area.edits
    val sel = c.sel
    when (sel.editTool) {
        "adjust" -> AreaAdjustPanel(e.adjust) { a -> c.edits { it.copy(adjust = a) } }
        "curves" -> CurvesPanel(e.pro) { pr -> c.edits { it.copy(pro = pr) } }
        "color" -> ColorPanel(e.pro) { pr -> c.edits { it.copy(pro = pr) } }
        "warmth" -> WarmthPanel(e.pro, sel.dropper, { sel.dropper = it }, {
            geoSmall(c.draft, small)?.let { g -> ColorEngine.dropper(pixelsOf(g), g.width, g.height, g.width / 2, g.height / 2, max(1, max(g.width, g.height) / 4)) }
        }) { pr -> c.edits { it.copy(pro = pr) } }
        "looks" -> LooksPanel(small, c.p.copy(filter = e.filter, adjust = e.adjust, pro = e.pro), looksVersion, current,
            { pr -> c.edits { it.copy(pro = pr) } }, { look -> c.edits { it.copy(filter = look.filter, adjust = look.adjust, pro = look.pro) } },
            { id -> c.edits { it.copy(filter = id) } }, onLooksChanged)
        "blur" -> AreaBlurPanel(e.blur) { b -> c.edits { it.copy(blur = b) } }
    }
}

/** Eraser brush: each drag becomes one stroke of the given size, drawn over the photo until erased. */
@Composable
private fun BrushLayer(strokes: MutableList<com.solnora.ralmera.ai.Stroke>, brush: Float) {
    val current = remember { mutableStateOf(emptyList<Offset>()) }
    BoxWithConstraints(Modifier.fillMaxSize().testTag("brushLayer")) {
        val w = constraints.maxWidth.toFloat(); val h = constraints.maxHeight.toFloat()
        Canvas(Modifier.fillMaxSize().pointerInput(w, h, BrushLayerStrokeHandler(current, strokes, brush, w, h))) {
            val paint = Stroke(width = brush * w * 2, cap = StrokeCap.Round, join = StrokeJoin.Round)
            val color = Color(0x99BF1E5E)
            fun draw(pts: List<Offset>) {
                if (pts.size == 1) drawCircle(color, brush * w, pts[0])
                else drawPath(Path().apply { pts.forEachIndexed { i, o -> if (i == 0) moveTo(o.x, o.y) else lineTo(o.x, o.y) } }, color, style = paint)
            }
            strokes.forEach { s -> draw(s.points.map { (x, y) -> Offset(x * w, y * h) }) }
            if (current.value.isNotEmpty()) draw(current.value)
        }
    }
}

/** Shows the clone stroke live and, once the finger lifts, bakes it into the photo in the background. */
internal fun onCloneStroke(
    clone: CloneLive, pending: SnapshotStateList<CloneStroke>, cs: CloneState, scope: CoroutineScope,
    view: MutableState<Bitmap?>, lock: Mutex, draft: Draft, ctx: Context, note: MutableState<String?>,
    stroke: CloneStroke, finished: Boolean,
) {
    clone.stroke(stroke)?.let { view.value = it }
    if (!finished) return
    pending.add(stroke)
    cs.baking += 1
    scope.launch { saveCloneStroke(lock, draft, pending, stroke, cs, ctx, note) }
}
