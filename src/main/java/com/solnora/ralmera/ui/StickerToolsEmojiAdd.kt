/*
 * Click handler that adds an emoji under the "emoji:" source prefix.
 */
package com.solnora.ralmera.ui

class StickerToolsEmojiAdd(
    private val onAdd: (String) -> Unit,
    private val emoji: String,
) : () -> Unit {
    override fun invoke() = onAdd("emoji:" + emoji)
}
