/*
 * Draws one grid tile for the sticker at a given index. The tile reads its selected state from a
 * shared snapshot set, so it recomposes whenever that set changes. The sticker bitmap is loaded
 * once per sticker id. The click handler is rebuilt only when the selection state or the item
 * changes.
 */
package com.solnora.ralmera.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.library.StickerLibrary
import com.solnora.ralmera.render.OverlayRenderer

/** One selectable sticker tile in the sticker management grid. */
class ManageContentItem(
    private val items: List<StickerLibrary.Item>,
    private val sel: SnapshotStateSet<String>,
) {
    /**
     * As an operator, an instance can be called like a function with the grid scope and an index.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must be in range for items, or the list access throws.
        val item = items[index]
        // Reading the snapshot set here ties this tile's recomposition to changes in selection.
        val on = sel.contains(item.id)
        // Keyed on the id, so the bitmap is loaded again only when the tile shows a different
        // sticker. It may be null.
        val bmp = remember(item.id) { OverlayRenderer.libraryBitmap(item.id) }
        // A selected tile gets a 3 dp Raspberry border with the same 18 dp corners as the clip, so
        // the border follows the rounded edge.
        val tile = Modifier.padding(6.dp).aspectRatio(1.0f).clip(RoundedCornerShape(18.dp)).checkerboard(16.0f)
            .then(if (on) Modifier.border(3.dp, Raspberry, RoundedCornerShape(18.dp)) else Modifier)
        // Keyed on both the state and the item, so a tap after a toggle uses a handler built for
        // the current state.
        val onClick = remember(on, item) { SelectionToggle(on, sel, item) }
        // The tag "tile-" plus the sticker id lets tests find a tile by sticker.
        Box(tile.testTag("tile-${item.id}").clickable(onClick = onClick), contentAlignment = Alignment.Center) {
            // A bitmap arriving later does not disturb the rest of the tile.
            if (bmp != null) {
                // The 12 dp inset and Fit scaling keep the whole sticker visible inside the tile
                // with its aspect ratio kept.
                Image(bmp.asImageBitmap(), null, Modifier.fillMaxSize().padding(12.dp), contentScale = ContentScale.Fit)
            }
            // The top-end badge shows a filled check when selected and an empty ring otherwise,
            // with matching accessibility text and tint.
            val vector = if (on) Icons.Rounded.CheckCircle else Icons.Rounded.RadioButtonUnchecked
            val description = if (on) "Selected" else "Not selected"
            val tint = if (on) Raspberry else Color(0xFF8A7F83)
            val badge = Modifier.align(Alignment.TopEnd).padding(6.dp).size(28.dp).clip(CircleShape).background(Color.White)
            Icon(vector, description, badge, tint)
        }
    }
}
