/*
 * Lets an item-based content-type lambda answer the grid's per-index lookups.
 */
package com.solnora.ralmera.ui

class StickerToolsItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
