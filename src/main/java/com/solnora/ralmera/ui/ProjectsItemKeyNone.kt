/*
 * A key function that ignores its item and always returns null.
 */
package com.solnora.ralmera.ui

object ProjectsItemKeyNone : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
