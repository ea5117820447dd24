/*
 * Draws one lazy-grid cell for the collage layout at a given index, highlighting it when its id
 * matches the current layout and passing the layout to onPick when picked.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.solnora.ralmera.model.CollageLayout

class LayoutPanelItem(
    private val items: List<CollageLayout>,
    private val current: CollageLayout,
    private val onPick: (CollageLayout) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val layout = items[index]
        // Selection compares ids, not objects, so a different instance with the current layout's
        // id still shows as selected.
        LayoutThumb(layout, layout.id == current.id, LayoutPickCallback(onPick, layout))
    }
}
