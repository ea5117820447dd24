package com.solnora.ralmera.ui

/** Maps a grid index to the content type of the item at that index. */
class ManageItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * items is read on every call, so it must cover each index.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
