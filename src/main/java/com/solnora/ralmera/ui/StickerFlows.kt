/*
 * Drives the sticker and watermark flows: importing a picture as a new library item, replacing an
 * existing overlay's art, and managing the saved library, each shown as a full-screen dialog.
 * StickerFlows holds Compose state that Host watches. A non-null importSrc shows the import
 * screen, and a non-null manage shows the manage screen. edit and open load a bitmap on the IO
 * dispatcher and then set replacing, importWm and importSrc. The import screen lets the user keep
 * the trimmed original, run a subject cut-out or crop to a shape, and hands the result to
 * importAndSave. Both screens report library changes through changed(), which clears the renderer
 * cache and bumps libVersion.
 */
package com.solnora.ralmera.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.solnora.ralmera.Deps
import com.solnora.ralmera.Pickers
import com.solnora.ralmera.ai.AiModels
import com.solnora.ralmera.ai.Cutout
import com.solnora.ralmera.library.StickerLibrary
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.render.CropShape
import com.solnora.ralmera.render.OverlayRenderer
import com.solnora.ralmera.render.ShapeCrop
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Owns the sticker-import + manage full-screen flows and their state. */
class StickerFlows(val ctx: Context, private val scope: CoroutineScope) {
    /**
     * The bitmap being imported. Host shows the import screen while it is non-null, and clears it
     * on cancel and on done.
     */
    var importSrc by mutableStateOf<Bitmap?>(null)
    /**
     * Passed to the import screen as its watermark flag. edit sets it from the overlay's kind;
     * open takes it from the caller.
     */
    var importWm by mutableStateOf(false)
    /**
     * The overlay whose art is being replaced, or null when the import should add a new overlay.
     */
    var replacing by mutableStateOf<Overlay?>(null)
    /**
     * Works as three states: null hides the manage screen, and true or false shows it for
     * watermarks or stickers, because Host passes the value as the watermark flag.
     */
    var manage by mutableStateOf<Boolean?>(null)
    /**
     * Bumped by changed() and passed to the manage screen as its version, which only seeds that
     * screen's refresh counter.
     */
    var libVersion by mutableIntStateOf(0)

    /**
     * On done, clears importSrc and calls changed() before adding or replacing, so the renderer
     * cache is already cleared when the new file source is first used. scale is forwarded to
     * OverlayFactory.sticker for new overlays only.
     */
    @Composable
    fun Host(onAdd: (Overlay) -> Unit, onReplace: (Overlay) -> Unit, scale: Float) {
        importSrc?.let { src ->
            StickerImportScreen(src, importWm, { importSrc = null; replacing = null }) { item ->
                importSrc = null; changed()
                // Read replacing into a local and clear it before branching, so the next import
                // starts as a new overlay unless edit sets it again.
                val r = replacing; replacing = null
                if (r != null) {
                    // Editing a sticker/watermark replaces its art. Preserve orientation
                    // and the user's size; only the intrinsic aspect is re-measured.
                    val updated = r.copy(source = "file:${item.id}")
                    // Aspect is measured on the copy that already points at the new file;
                    // measuring r would still read the old source.
                    onReplace(updated.copy(aspect = OverlayRenderer.measureAspect(updated)))
                } else {
                    // The kind comes from the saved item's asWatermark flag, not from importWm.
                    // New watermarks start at 0.85 opacity, and stickers keep the factory default.
                    val kind = if (item.asWatermark) OverlayKind.WATERMARK else OverlayKind.STICKER
                    val o = OverlayFactory.sticker("file:${item.id}", kind, scale)
                    onAdd(if (kind == OverlayKind.WATERMARK) o.copy(opacity = 0.85f) else o)
                }
            }
        }
        // The manage flag doubles as the watermark argument of the manage screen.
        manage?.let { m ->
            StickerManageScreen(m, libVersion, { manage = null }) { changed() }
        }
    }

    /**
     * Drops OverlayRenderer's cache and increments libVersion; both import and manage call this
     * after touching the library.
     */
    fun changed() { OverlayRenderer.clearCache(); libVersion++ }

    /** Opens the importer, optionally editing an existing overlay's source (looked up
     *  originals-first). */
    fun edit(o: Overlay): Job = scope.launch {
        // Strips the "file:" prefix to get the library id; a source without that prefix is used
        // unchanged as the id.
        val id = o.source.removePrefix("file:")
        // Tries loadSource first and falls back to load. If both return null, the coroutine ends
        // and no import screen opens.
        val b = withContext(Dispatchers.IO) { Deps.library.loadSource(id) ?: Deps.library.load(id) }
            ?: return@launch
        // importSrc is set last, so replacing and importWm already hold their new values when the
        // screen appears.
        replacing = o; importWm = o.kind == OverlayKind.WATERMARK; importSrc = b
    }

    fun open(uri: Uri, asWatermark: Boolean): Job = scope.launch {
        // Decodes on the IO dispatcher; a null decode ends the coroutine without showing anything.
        val b = withContext(Dispatchers.IO) { Media.decode(ctx, uri, 1600) } ?: return@launch
        // Clears replacing so a leftover edit target can't turn this import into a replacement.
        replacing = null; importWm = asWatermark; importSrc = b
    }

    /** Photo-pick either as a new sticker or as a new watermark. */
    fun upload(pickers: Pickers?, watermark: Boolean) {
        // When pickers is null nothing happens; each picked uri goes through open with the chosen
        // watermark flag.
        pickers?.photo { open(it, watermark) }
    }
}


/**
 * Import and manage screens for the sticker and watermark library. Import lets you keep the
 * original, cut the subject out, or crop to a chosen shape.
 */

@Composable
fun rememberStickerFlows(): StickerFlows {
    // Uses the application context, so the remembered object does not hold the current Activity.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember has no keys, so the same StickerFlows, and its state, survives recompositions; its
    // scope is cancelled when this call leaves the composition.
    return remember { StickerFlows(context.applicationContext, scope) }
}

/**
 * A mode button: selection switches the outer background to primaryContainer, the icon box to
 * Raspberry and the label colour to Raspberry.
 */
@Composable
private fun ModeTile(label: String, selected: Boolean, icon: @Composable (Color) -> Unit, onClick: () -> Unit) {
    Column(
        Modifier
            .widthIn(min = 72.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val tint = if (selected) Color.White else MaterialTheme.colorScheme.onSurface
        Box(
            Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(if (selected) Raspberry else MaterialTheme.colorScheme.surfaceContainerHigh),
            contentAlignment = Alignment.Center,
        ) {
            // The tint is provided as LocalContentColor for Icon-based content and also passed
            // directly for Text glyphs that set their own colour.
            CompositionLocalProvider(LocalContentColor provides tint) { icon(tint) }
        }
        Text(
            label, Modifier.padding(top = 3.dp),
            color = if (selected) Raspberry else MaterialTheme.colorScheme.onSurface,
            maxLines = 1, style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * Outlines the crop shape in a 24 dp square, sizing the path to the canvas's shorter side.
 */
@Composable
internal fun ShapeIcon(shape: CropShape, color: Color) {
    Canvas(Modifier.size(24.dp)) {
        val path = ShapeCrop.path(shape, size.minDimension)
        drawPath(path.asComposePath(), color, style = Stroke(width = 2.dp.toPx()))
    }
}

/** Light checkerboard behind transparent images; [cell] is the square size in pixels. */
fun Modifier.checkerboard(cell: Float = 24f): Modifier =
    background(Color(0xFFF7F4F5)).drawBehind {
        // Adding one covers a partial last cell; with width 100 and cell 24, cols is 4 + 1 = 5,
        // and the last cell spans 96 to 120, past the edge.
        val cols = (size.width / cell).toInt() + 1
        val rows = (size.height / cell).toInt() + 1
        for (r in 0 until rows) {
            for (c in 0 until cols) {
                // Cells where column plus row is even are drawn darker, starting with the top-left
                // cell, so the two colours alternate.
                if ((c + r) % 2 == 0) {
                    drawRect(Color(0xFFE6E0E2), topLeft = Offset(c * cell, r * cell), size = Size(cell, cell))
                }
            }
        }
    }

// ── Import ──────────────────────────────────────────────────────────────────────

@Composable
fun StickerImportScreen(
    src: Bitmap,
    watermark: Boolean,
    onCancel: () -> Unit,
    mode: ImportMode = ImportMode.CutOut,
    cut: Cutout.Result? = null,
    showSheet: Boolean = true,
    onDone: (StickerLibrary.Item) -> Unit,
) {
    // With showSheet the content sits in a full-width dialog that doesn't fit system windows; the
    // content applies its own status and navigation bar padding.
    val content: @Composable () -> Unit = { ImportContent(src, watermark, onCancel, onDone, mode, cut) }
    if (showSheet) {
        Dialog(
            onDismissRequest = onCancel,
            properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
        ) { content() }
    } else {
        content()
    }
}

/**
 * Same dialog-or-inline choice as the import screen, wrapping ManageContent.
 */
@Composable
fun StickerManageScreen(
    watermark: Boolean,
    version: Int,
    onClose: () -> Unit,
    showSheet: Boolean = true,
    initialSelection: Set<String> = emptySet(),
    onChanged: () -> Unit,
) {
    val content: @Composable () -> Unit = { ManageContent(watermark, version, onChanged, onClose, initialSelection) }
    if (showSheet) {
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
        ) { content() }
    } else {
        content()
    }
}

/**
 * The import screen. mode picks which bitmap result() returns, and the Done button saves that
 * bitmap.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ImportContent(
    src: Bitmap,
    watermark: Boolean,
    onCancel: () -> Unit,
    onDone: (StickerLibrary.Item) -> Unit,
    initialMode: ImportMode,
    initialCut: Cutout.Result?,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var mode by remember { mutableStateOf(initialMode) }
    // The MutableState holders are kept as objects as well as delegates, so helpers outside this
    // composable, importCutoutStep and importAndSave, receive the holders themselves rather than
    // snapshot values.
    val cutState = remember { mutableStateOf(initialCut) }
    var cut by cutState
    var cutting by remember { mutableStateOf(false) }
    var cutError by remember { mutableStateOf<String?>(null) }
    val progressState = remember { mutableStateOf<Float?>(null) }
    var downloadProgress by progressState
    val failedState = remember { mutableStateOf(false) }
    var downloadFailed by failedState
    val saveToLibraryState = remember { mutableStateOf(true) }
    var saveToLibrary by saveToLibraryState
    val savingState = remember { mutableStateOf(false) }
    var saving by savingState
    // The crop starts centred on the source; for a 1000×600 bitmap, cx is 500 and cy is 300.
    var cx by remember { mutableFloatStateOf(src.width / 2f) }
    var cy by remember { mutableFloatStateOf(src.height / 2f) }
    // Although named radius, ShapePreview uses it as the full side of the crop square in bitmap
    // pixels; 0.8 × 600 gives 480 for the 1000×600 example.
    var radius by remember { mutableFloatStateOf(minOf(src.width, src.height) * 0.8f) }
    // Source with its transparent margins trimmed off.
    val trimmedBase = remember(src) { Cutout.trim(src, 0f) ?: src }
    // Bumped to run the cut-out again even when one already exists.
    val runState = remember { mutableIntStateOf(0) }
    // Starts at 0. The effect's check runId <= 0 means that, until the first bump, an existing cut
    // is reused.
    var runId by runState

    // The bitmap that gets saved for the current mode.
    fun result(): Bitmap? = when (val m = mode) {
        ImportMode.AsIs -> trimmedBase
        ImportMode.CutOut -> cut?.bitmap
        is ImportMode.Shape -> {
            val cropped = ShapeCrop.crop(src, m.shape, cx, cy, radius)
            Cutout.trim(cropped, 0f) ?: cropped
        }
    }

    // Skips when not in Cut out mode, when a cut exists and runId is still 0, or while a run is
    // active. Once runId has been bumped, each return to Cut out runs again even with a cut
    // present.
    LaunchedEffect(mode, runId) {
        if (mode != ImportMode.CutOut || (cut != null && runId <= 0) || cutting) return@LaunchedEffect
        cutting = true
        cutError = null
        // cutoutImport runs on the Default dispatcher and returns a Result. Success stores the
        // cut; failure stores the exception message, or a fallback text when the message is null.
        val r = withContext(Dispatchers.Default) { cutoutImport(ctx, src) }
        r.onSuccess { cut = it }
        r.exceptionOrNull()?.let { cutError = it.message ?: "Couldn't cut this one out" }
        cutting = false
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Row(
                Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onCancel) { Icon(Icons.Default.Close, contentDescription = "Cancel") }
                Text(
                    if (watermark) "New watermark" else "New sticker",
                    Modifier.weight(1f), maxLines = 1, style = MaterialTheme.typography.titleLarge,
                )
                Button(
                    onClick = onClick@{
                        // Returns without saving when result() is null, which happens only in Cut
                        // out mode before a cut exists.
                        val out = result() ?: return@onClick
                        // Saving disables Done until the save finishes, so repeated taps can't add
                        // the same bitmap twice. The library write runs on IO; without "Save to My
                        // stickers" the item is stored hidden, so the overlay still has its art.
                        saving = true
                        scope.launch { importAndSave(out, watermark, src, saveToLibraryState, savingState, onDone) }
                    },
                    modifier = Modifier.padding(end = 8.dp),
                    enabled = !saving && (mode != ImportMode.CutOut || cut != null),
                ) { Text("Done") }
            }

            Box(
                Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Copied to a local so the smart cast to ImportMode.Shape holds for m.shape.
                val m = mode
                if (m is ImportMode.Shape) {
                    // Gesture updates write back the new centre and size, which recomposes the
                    // preview and feeds result().
                    ShapePreview(src, m.shape, cx, cy, radius) { x, y, r ->
                        cx = x
                        cy = y
                        radius = r
                    }
                } else {
                    // Original shows the trimmed base. Cut out shows the cut or, while none
                    // exists, the source faded to 40% alpha as a placeholder.
                    val shown = if (m == ImportMode.AsIs) trimmedBase else cut?.bitmap
                    Box(
                        Modifier.fillMaxSize().clip(RoundedCornerShape(20.dp)).checkerboard(),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (shown != null) {
                            Image(
                                shown.asImageBitmap(), "Preview", Modifier.fillMaxSize().padding(12.dp),
                                contentScale = ContentScale.Fit,
                            )
                        } else {
                            Image(
                                src.asImageBitmap(), null, Modifier.fillMaxSize().padding(12.dp),
                                contentScale = ContentScale.Fit, alpha = 0.4f,
                            )
                        }
                        // The spinner panel is drawn over the preview image while a cut-out run is
                        // active.
                        if (cutting) {
                            Column(
                                Modifier.clip(RoundedCornerShape(20.dp)).background(Color(0xE6FFFFFF)).padding(20.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                CircularProgressIndicator()
                                Spacer(Modifier.size(10.dp))
                                Text(
                                    "Finding the subject\u2026", textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.titleMedium,
                                )
                            }
                        }
                        // Errors are hidden while a run is active; each run also resets cutError
                        // to null when it starts.
                        cutError?.let { err ->
                            if (!cutting) {
                                Text(
                                    err,
                                    Modifier.padding(24.dp).clip(RoundedCornerShape(16.dp))
                                        .background(Color.White).padding(16.dp),
                                    color = Raspberry, textAlign = TextAlign.Center,
                                )
                            }
                        }
                    }
                }
            }

            PanelSurface {
                FlowRow(
                    Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    ModeTile("Original", mode == ImportMode.AsIs, { tint ->
                        Text("\u25A2", color = tint)
                    }, onClick = { mode = ImportMode.AsIs })
                    ModeTile("Cut out", mode == ImportMode.CutOut, { tint ->
                        Text("\u2700", color = tint)
                    }, onClick = { mode = ImportMode.CutOut })
                    // One tile per CropShape entry; a tile is active only when the mode is Shape
                    // with that exact shape.
                    for (shape in CropShape.entries) {
                        val active = (mode as? ImportMode.Shape)?.shape == shape
                        ModeTile(shape.label, active, shapeIconContent(shape), onClick = { mode = ImportMode.Shape(shape) })
                    }
                }

                // Offer the sharper cut-out model while it isn't on the device yet.
                if (mode == ImportMode.CutOut && !Cutout.hasSharp(ctx) && !cutting) {
                    // Converts the model's byte count to whole decimal megabytes for the label;
                    // for example, 42,300,000 bytes shows as 42 MB.
                    val mb = (AiModels.CUTOUT.bytes / 1e6).roundToInt()
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(MaterialTheme.colorScheme.primaryContainer)
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(
                                "Sharper cut-out", fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.titleSmall,
                            )
                            Text(
                                if (downloadFailed) "Download didn't finish. Try again on Wi-Fi."
                                else "Cleaner hair and edges. One-time download ($mb MB).",
                                style = MaterialTheme.typography.bodySmall,
                            )
                            // The progress bar shows only while downloadProgress is non-null,
                            // which the Download click sets to 0 before launching.
                            downloadProgress?.let { p ->
                                LinearProgressIndicator(
                                    progress = { p },
                                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                                )
                            }
                        }
                        Spacer(Modifier.width(8.dp))
                        FilledTonalButton(
                            onClick = {
                                downloadProgress = 0f
                                downloadFailed = false
                                scope.launch {
                                    // This suspends until the download ends and reports its
                                    // progress along the way. Setting progress to non-null while
                                    // it runs disables the Download button.
                                    // Clearing the cut alone would not restart the effect,
                                    // because it is keyed on mode and runId only. Bumping
                                    // runId reruns the cut-out so the newly downloaded model
                                    // is used.
                                    importCutoutStep(ctx, progressState, failedState, cutState, runState)
                                }
                            },
                            enabled = downloadProgress == null,
                        ) { Text("Download") }
                    }
                }

                // The whole row toggles the flag, and the checkbox sets it directly; the value is
                // read through saveToLibraryState when saving.
                Row(
                    Modifier.fillMaxWidth().clickable { saveToLibrary = !saveToLibrary }.padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(checked = saveToLibrary, onCheckedChange = { saveToLibrary = it })
                    Text(
                        if (watermark) "Save to My watermarks" else "Save to My stickers",
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
    }
}

/** Shows [bitmap] fitted to the available space with the [shape] crop outlined at ([cx], [cy]). */
@Composable
private fun ShapePreview(
    bitmap: Bitmap,
    shape: CropShape,
    cx: Float,
    cy: Float,
    radius: Float,
    onChange: (Float, Float, Float) -> Unit,
) {
    // Fits the bitmap inside the available space; a 2000×1000 bitmap in 800×800 gets scale
    // min(0.4, 0.8) = 0.4, giving a canvas of 800×400 px.
    BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        val scale = minOf(
            constraints.maxWidth.toFloat() / bitmap.width,
            constraints.maxHeight.toFloat() / bitmap.height,
        )
        val w = bitmap.width * scale
        val h = bitmap.height * scale
        val image = remember(bitmap) { bitmap.asImageBitmap() }
        // Latest crop values for the gesture handler, which outlives a single composition.
        val latestState = remember { mutableStateOf(Triple(cx, cy, radius)) }
        var latest by latestState
        latest = Triple(cx, cy, radius)
        // Remembered, so a recomposition during a gesture does not restart it.
        val handler = remember(bitmap, scale) { ShapePreviewPointerHandler(bitmap, onChange, scale, latestState) }
        // The canvas is sized in dp from the scaled pixel size, so it keeps the bitmap's aspect
        // ratio.
        Canvas(
            Modifier
                .size(with(LocalDensity.current) { w.toDp() }, with(LocalDensity.current) { h.toDp() })
                .clip(RoundedCornerShape(12.dp))
                // Pan arrives in canvas pixels, so dividing by scale converts it to bitmap
                // pixels. With scale 0.5, a 10 px drag moves the centre 20 bitmap pixels.
                // Zoom multiplies the size; the handler keeps the centre on the image.
                .pointerInput(bitmap, shape, handler),
        ) {
            // Draws the whole bitmap stretched to the canvas, which already has the bitmap's
            // aspect.
            drawImage(image, dstSize = IntSize(size.width.roundToInt(), size.height.roundToInt()))
            // With radius 480 at scale 0.4, side is 192 px and half is 96; a centre of (500, 300)
            // gives left 200 − 96 = 104 and top 120 − 96 = 24.
            val side = radius * scale
            val shapePath = ShapeCrop.path(shape, side).asComposePath()
            val half = side / 2f
            val left = cx * scale - half
            val top = cy * scale - half
            // Darken everything outside the shape.
            val dim = Path().apply {
                fillType = PathFillType.EvenOdd
                addRect(Rect(0f, 0f, size.width, size.height))
                addPath(shapePath, Offset(left, top))
            }
            drawPath(dim, Color(0x99000000))
            // A wide translucent dark stroke under a thinner white stroke keeps the outline
            // visible on both light and dark images.
            translate(left, top) {
                drawPath(shapePath, Color(0x66000000), style = Stroke(width = 4.dp.toPx()))
                drawPath(shapePath, Color.White, style = Stroke(width = 2.dp.toPx()))
            }
        }
    }
}

// ── Manage ──────────────────────────────────────────────────────────────────────

@Composable
private fun ManageContent(
    watermark: Boolean,
    version: Int,
    onChanged: () -> Unit,
    onClose: () -> Unit,
    initialSelection: Set<String>,
) {
    // Seeded from version once, because remember has no key. Move and delete bump it so the item
    // list below is read again.
    var refresh by remember { mutableIntStateOf(version) }
    val items = remember(refresh) {
        // Reads the library during composition, whenever refresh changes. For watermarks, sorting
        // descending on asWatermark puts watermark items first and keeps the library order within
        // each group.
        Deps.library.items().let { if (watermark) it.sortedByDescending { wm -> wm.asWatermark } else it }
    }
    // An observable set of item ids seeded from initialSelection, so the title, buttons and tiles
    // recompose as it changes.
    val selected = remember { mutableStateSetOf<String>().apply { addAll(initialSelection) } }
    var confirm by remember { mutableStateOf(false) }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Row(
                Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = "Close") }
                Text(
                    if (selected.isEmpty()) {
                        if (watermark) "My watermarks" else "My stickers"
                    } else {
                        "${selected.size} selected"
                    },
                    Modifier.weight(1f), maxLines = 1, style = MaterialTheme.typography.titleLarge,
                )
                // Selects every item unless the counts already match, in which case it clears;
                // only the size is compared, not which ids are present.
                TextButton(onClick = {
                    val selectAll = selected.size != items.size
                    selected.clear()
                    if (selectAll) selected.addAll(items.map { it.id })
                }) { Text(if (selected.size == items.size && items.isNotEmpty()) "Select none" else "Select all") }
            }

            if (items.isEmpty()) {
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text(
                        "Nothing here yet.", color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            } else {
                // Tile content is built once per items list and shares the live selection set; the
                // grid calls it with its item scope and index.
                val tile = remember(items) { ManageContentItem(items, selected) }
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(104.dp),
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentPadding = PaddingValues(12.dp),
                ) {
                    // Keys by item id, so tiles keep their identity when move to top reorders the
                    // list.
                    items(items.size, key = { items[it].id }) { i -> tile(this, i) }
                }
            }

            Surface(
                Modifier.fillMaxWidth().padding(16.dp),
                shape = RoundedCornerShape(28.dp),
                color = MaterialTheme.colorScheme.surfaceContainer,
                shadowElevation = 6.dp,
            ) {
                Row(
                    Modifier.fillMaxWidth().padding(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Moves the selected ids in library order, clears the selection, reloads the
                    // list and notifies the owner, in that order.
                    OutlinedButton(
                        onClick = {
                            Deps.library.moveToTop(selected.toList())
                            selected.clear()
                            refresh++
                            onChanged()
                        },
                        modifier = Modifier.weight(1f),
                        enabled = selected.isNotEmpty(),
                    ) { Text("Move to top") }
                    Button(
                        onClick = { confirm = true },
                        modifier = Modifier.weight(1f),
                        enabled = selected.isNotEmpty(),
                    ) { Text("Delete") }
                }
            }
        }
    }

    // Deletion only happens from this confirmation; after it, the selection is cleared, the list
    // is reloaded and the owner is notified. The title uses "item" only when exactly one is
    // selected.
    if (confirm) {
        AlertDialog(
            onDismissRequest = { confirm = false },
            confirmButton = {
                Button(onClick = {
                    Deps.library.delete(selected.toList())
                    selected.clear()
                    confirm = false
                    refresh++
                    onChanged()
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { confirm = false }) { Text("Cancel") } },
            title = { Text("Delete ${selected.size} ${if (selected.size == 1) "item" else "items"}?") },
            text = { Text("This can't be undone.") },
        )
    }
}
