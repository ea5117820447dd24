/*
 * Maps a grid index to the key computed for that item.
 */
package com.solnora.ralmera.ui

class ProjectsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
