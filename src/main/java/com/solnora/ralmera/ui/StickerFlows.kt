package com.solnora.ralmera.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.solnora.ralmera.Deps
import com.solnora.ralmera.Pickers
import com.solnora.ralmera.library.StickerLibrary
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.render.OverlayRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Owns the sticker-import + manage full-screen flows and their state. */
internal class StickerFlows(val ctx: Context, private val scope: CoroutineScope) {
    var importSrc by mutableStateOf<Bitmap?>(null)
    var importWm by mutableStateOf(false)
    var replacing by mutableStateOf<Overlay?>(null)
    var manage by mutableStateOf<Boolean?>(null)
    var libVersion by mutableIntStateOf(0)

    @Composable
    fun Host(onAdd: (Overlay) -> Unit, onReplace: (Overlay) -> Unit, scale: Float) {
        importSrc?.let { src ->
            StickerImportScreen(src, importWm, { importSrc = null; replacing = null }) { item ->
                importSrc = null; changed()
                // Read and clear replacing before use, so a later plain import is never taken as a
                // replacement.
                val r = replacing; replacing = null
                if (r != null) {
                    // Editing a sticker/watermark replaces its art. Preserve orientation
                    // and the user's size; only the intrinsic aspect is re-measured.
                    val updated = r.copy(source = "file:${item.id}")
                    onReplace(updated.copy(aspect = OverlayRenderer.measureAspect(updated)))
                } else {
                    val kind = if (item.asWatermark) OverlayKind.WATERMARK else OverlayKind.STICKER
                    val o = OverlayFactory.sticker("file:${item.id}", kind, scale)
                    // New watermarks start at 0.85 alpha; replaced overlays keep their own alpha.
                    onAdd(if (kind == OverlayKind.WATERMARK) o.copy(alpha = 0.85f) else o)
                }
            }
        }
        manage?.let { m ->
            StickerManageScreen(m, libVersion, { manage = null }) { changed() }
        }
    }

    /**
     * Clearing the renderer cache and bumping libVersion makes overlays and the manage screen pick
     * up changed art.
     */
    fun changed() { OverlayRenderer.clearCache(); libVersion++ }

    /** Opens the importer, optionally editing an existing overlay's source (looked up
     *  originals-first). */
    fun edit(o: Overlay): Job = scope.launch {
        val id = o.source.removePrefix("file:")
        // Try the stored original first and fall back to the saved sticker; if both are null,
        // nothing opens.
        val b = withContext(Dispatchers.IO) { Deps.library.loadSource(id) ?: Deps.library.load(id) }
            ?: return@launch
        // importSrc is set last because Host shows the importer as soon as it is non-null, so
        // replacing and importWm must already be in place.
        replacing = o; importWm = o.kind == OverlayKind.WATERMARK; importSrc = b
    }

    fun open(uri: Uri, asWatermark: Boolean): Job = scope.launch {
        // A failed decode returns early and leaves the current import state untouched.
        val b = withContext(Dispatchers.IO) { Media.decode(ctx, uri, 1600) } ?: return@launch
        replacing = null; importWm = asWatermark; importSrc = b
    }

    /** Photo-pick either as a new sticker or as a new watermark. */
    fun upload(pickers: Pickers?, watermark: Boolean) {
        pickers?.photo { open(it, watermark) }
    }
}
