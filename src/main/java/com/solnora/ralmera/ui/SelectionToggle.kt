/*
 * Click handler that removes the item's id from sel when built with on true, and otherwise adds
 * it.
 */
package com.solnora.ralmera.ui

import com.solnora.ralmera.library.StickerLibrary

internal class SelectionToggle(
    private val on: Boolean,
    private val sel: MutableSet<String>,
    private val item: StickerLibrary.Item,
) : () -> Unit {
    override fun invoke() {
        if (on) sel.remove(item.id) else sel.add(item.id)
    }
}
