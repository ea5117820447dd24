/*
 * Provides button contents, icons and a notice text as composable lambdas, two of which take a
 * Color parameter. Button contents use a RowScope receiver; the icon-led ones show an 18dp icon, a
 * 6dp spacer and then text.
 */
package com.solnora.ralmera.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Colorize
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.FormatColorFill
import androidx.compose.material.icons.rounded.VerticalAlignTop
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal val deleteButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Icon(
    imageVector = Icons.Rounded.Delete,
    contentDescription = null,
    modifier = Modifier.size(18.dp)
  )
  Spacer(modifier = Modifier.width(6.dp))
  // Allows up to two centred lines, so a label too long for the button's width wraps instead of
  // being cut after the first line.
  Text(text = "Delete", textAlign = TextAlign.Center, maxLines = 2)
}

/**
 * This and cancelIcon draw the same glyph but give screen readers different descriptions, Close
 * here and Cancel there.
 */
internal val closeIcon: @Composable () -> Unit = @Composable {
  Icon(imageVector = Icons.Rounded.Close, contentDescription = "Close")
}

internal val removedNoticeText: @Composable () -> Unit = @Composable {
  Text(text = "They're removed from your list. Projects that already use them keep them.")
}

internal val moveToTopButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Icon(
    imageVector = Icons.Rounded.VerticalAlignTop,
    contentDescription = null,
    modifier = Modifier.size(18.dp)
  )
  Spacer(modifier = Modifier.width(6.dp))
  // Same two-line, centred limit as the delete button above.
  Text(text = "Move to top", textAlign = TextAlign.Center, maxLines = 2)
}

internal val addButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Add")
}

internal val cancelButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Cancel")
}

internal val simpleDeleteButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Delete")
}

internal val cancelIcon: @Composable () -> Unit = @Composable {
  Icon(imageVector = Icons.Rounded.Close, contentDescription = "Cancel")
}

internal val getItButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Get it")
}

// The color argument is not used for the icon
internal val colorOptionIcon: @Composable (color: Color) -> Unit = @Composable { _: Color ->
  Icon(imageVector = Icons.Rounded.Colorize, contentDescription = null)
}

/**
 * Takes a Color like colorOptionIcon and likewise does not read it, so the icon is drawn with the
 * default content colour from its surroundings.
 */
internal val colorFillOptionIcon: @Composable (color: Color) -> Unit = @Composable { _: Color ->
  Icon(imageVector = Icons.Rounded.FormatColorFill, contentDescription = null)
}
