package com.solnora.ralmera.ui

/** Content type that is null for every item; a shared instance. */
object StickerToolsItemsNullKey : (Any?) -> Any? {
    /**
     * The argument is ignored, so items of any type can be passed.
     */
    override fun invoke(p1: Any?): Any? = null
}
