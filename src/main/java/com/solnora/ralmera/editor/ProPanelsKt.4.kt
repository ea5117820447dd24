package com.solnora.ralmera.editor

import android.graphics.Bitmap
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.Deps
import com.solnora.ralmera.ai.ColorEngine
import com.solnora.ralmera.ai.ImageOps
import com.solnora.ralmera.library.SavedLook
import com.solnora.ralmera.model.Adjustments
import com.solnora.ralmera.model.ProEdits
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.ui.LabeledSlider
import com.solnora.ralmera.ui.PanelSurface
import kotlin.math.roundToInt

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LooksPanel(
    base: Bitmap?, p: Project, bindingVersion: Int,
    current: () -> Bitmap?, onPick: (ProEdits) -> Unit,
    onApplyLook: (SavedLook) -> Unit, onPro: (String) -> Unit, onLooksChanged: () -> Unit,
) {
    // Downscaled source for the look thumbnails.
    val thumbSrc = remember(base) { base?.let { scaleTo(it, 160) } }
    // Reloaded only when bindingVersion changes; if reading the stored looks fails, the panel
    // falls back to showing no saved looks.
    val saved = remember(bindingVersion) { runCatching { Deps.looks.all() }.getOrElse { emptyList() } }

    // One cached thumbnail per film look, rendered from the small source
    // (recomputed only when the photo changes).
    val lookThumbs = remember(thumbSrc) {
        if (thumbSrc == null) emptyMap<String, ImageBitmap>() else {
            val pixels = IntArray(thumbSrc.width * thumbSrc.height)
            thumbSrc.getPixels(pixels, 0, thumbSrc.width, 0, 0, thumbSrc.width, thumbSrc.height)
            ColorEngine.FILM_LOOKS.associate { look ->
                val copy = pixels.copyOf()
                // Each look works on its own copy of the pixels, so one look's colors never carry
                // into the next thumbnail.
                ColorEngine.apply(copy, ColorEngine.build(look.id, Adjustments(), ProEdits()))
                // Defaults for the adjustments and pro edits, so a thumbnail shows the look alone
                // and not the user's current edits.
                if (look.grain > 0f) ColorEngine.grain(copy, thumbSrc.width, thumbSrc.height, look.grain)
                look.id to Bitmap.createBitmap(copy, thumbSrc.width, thumbSrc.height, Bitmap.Config.ARGB_8888).asImageBitmap()
            }
        }
    }
    // Stored preview for each saved look, if it has one.
    val savedThumbs = remember(bindingVersion) {
        // thumb() may return null, so a saved look without a stored preview gets a tile with no
        // image.
        saved.associate { it.id to Deps.looks.thumb(it.id)?.asImageBitmap() }
    }
    var showMore by remember { mutableStateOf(false) }
    var manage by remember { mutableStateOf(false) }
    var saving by remember { mutableStateOf(false) }
    val original = thumbSrc?.asImageBitmap()

    // While saving or managing, that row replaces the whole panel; the early return skips the
    // tiles and sliders.
    if (saving || manage) {
        PanelSurface {
            if (saving) {
                SaveLookRow({ name ->
                    // Store the look together with a small snapshot of the current preview.
                    Deps.looks.add(SavedLook.from(p, name), current()?.let { scaleTo(it, 240) })
                    saving = false
                    // Close the save row before notifying, so the panel returns to the tiles.
                    onLooksChanged()
                }) { saving = false }
            } else {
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
            if (saved.isNotEmpty()) {
                GroupLabel("My looks")
                saved.forEach { look ->
                    LookTile(look.name, look.sameLookAs(p), savedThumbs[look.id], null) { onApplyLook(look) }
                }
                // The "Film" label is needed only to separate film looks from the saved group
                // above it.
                GroupLabel("Film")
            }
            ColorEngine.FILM_LOOKS.forEach { look ->
                LookTile(look.label, p.filter == look.id, lookThumbs[look.id], null) { onPro(look.id) }
            }
            GroupLabel("Filters")
            // Filters preview on the original thumbnail through their color matrix.
            ImageOps.FILTERS.forEach { filter ->
                LookTile(filter.label, p.filter == filter.id, original, ImageOps.filterMatrix(filter.id)) { onPro(filter.id) }
            }
        }
        // With no filter picked there is nothing to scale, so strength is hidden.
        if (p.filter != "none") {
            // Shown as a whole percent, e.g. 0.347 becomes "35".
            LabeledSlider("Strength", p.pro.strength, 0f..1f, (p.pro.strength * 100).roundToInt().toString(),
                { onPick(p.pro.copy(strength = it)) })
        }
        FlowRow(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Center) {
            MoreToggle(showMore) { showMore = !showMore }
            Spacer(Modifier.weight(1f))
            // Managing is offered only when there is at least one saved look.
            if (saved.isNotEmpty()) TextButton(onClick = { manage = true }) { Icon(Icons.Default.Tune, null) }
            OutlinedButton(onClick = { saving = true }, modifier = Modifier.padding(end = 12.dp).testTag("saveLook")) {
                Icon(Icons.Default.Add, null)
            }
        }
        if (showMore) {
            LabeledSlider("Grain", p.pro.grain, 0f..1f, (p.pro.grain * 100).roundToInt().toString(),
                { onPick(p.pro.copy(grain = it)) })
        }
    }
}
