/*
 * Maps an index to the content type of the item there.
 */
package com.solnora.ralmera.editor

class LazyContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(p1: Int) = contentType(items[p1])
}
