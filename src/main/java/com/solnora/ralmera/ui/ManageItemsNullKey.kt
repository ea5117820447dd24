/*
 * Key function that ignores its argument and always returns null.
 */
package com.solnora.ralmera.ui

object ManageItemsNullKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Nothing? = null
}
