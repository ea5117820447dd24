/*
 * Lets an item-based key lambda answer the grid's per-index lookups.
 */
package com.solnora.ralmera.ui

class StickerToolsItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
