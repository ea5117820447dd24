/*
 * Adapts an item-based content-type function to an index-based one over items.
 */
package com.solnora.ralmera.ui

class ProjectsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
