/*
 * Maps an index to the key of the item there.
 */
package com.solnora.ralmera.editor

class LazyKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(p1: Int) = key(items[p1])
}
