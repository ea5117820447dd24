/*
 * Draws one emoji cell of a lazy grid. The item at the given index becomes a rounded, tappable
 * tile, and tapping it passes that emoji to onAdd with an "emoji:" prefix through
 * StickerToolsEmojiAdd. The click handler is remembered per onAdd and emoji pair, so recomposition
 * reuses the same handler unless one of them changes.
 */
package com.solnora.ralmera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class StickerToolsItemContent(
    private val items: List<String>,
    private val onAdd: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
            // The index must lie within items, or this lookup throws.
            val emoji = items[index]
                // The test tag contains the emoji itself, so tests find a tile by the emoji it
                // shows; repeated emoji would share a tag.
                Box(
                    // A rounded emoji tile that adds the emoji when tapped.
                    modifier = Modifier
                        .padding(3.dp)
                        .size(52.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(MaterialTheme.colorScheme.surfaceContainerHighest)
                        .testTag("pick-emoji-$emoji")
                        .clickable(onClick = remember(onAdd, emoji) { StickerToolsEmojiAdd(onAdd, emoji) }),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(text = emoji, fontSize = 26.sp)
                }
    }
}
