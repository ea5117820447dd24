/*
 * Supplies labels, icons and button contents as reusable composable lambdas. Button contents take
 * a RowScope receiver and, where an icon leads, follow one pattern: an 18dp icon, a small spacer,
 * then the text. Section labels set maxLines to 1, so text too long for the space is clipped at
 * one line instead of growing the header.
 */
package com.solnora.ralmera.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material.icons.rounded.VerticalAlignTop
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The icon has no description, so screen readers announce only the Done text that follows it.
 */
internal val doneButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Icon(
    imageVector = Icons.Rounded.Check,
    contentDescription = null,
    modifier = Modifier.size(18.dp)
  )
  // 6dp separates the 18dp icon from the text; doneTonalButtonContent uses 4dp instead.
  Spacer(modifier = Modifier.width(6.dp))
  Text(text = "Done", maxLines = 1)
}

internal val boldLabel: @Composable () -> Unit = @Composable {
  Text(text = "Bold")
}

internal val textSectionLabel: @Composable () -> Unit = @Composable {
  Text(text = "Text", maxLines = 1)
}

internal val adjustSectionLabel: @Composable () -> Unit = @Composable {
  Text(text = "Adjust", maxLines = 1)
}

/**
 * No description is set, so screen readers skip this icon; unlike backToToolsIcon, it announces
 * nothing on its own.
 */
internal val moveToTopIcon: @Composable () -> Unit = @Composable {
  Icon(imageVector = Icons.Rounded.VerticalAlignTop, contentDescription = null)
}

internal val labelFieldLabel: @Composable () -> Unit = @Composable {
  Text(text = "Label")
}

internal val deleteLabel: @Composable () -> Unit = @Composable {
  Text(text = "Delete")
}

internal val manageIcon: @Composable () -> Unit = @Composable {
  Icon(imageVector = Icons.Rounded.Tune, contentDescription = null)
}

/**
 * Uses the auto-mirrored arrow, which flips in right-to-left layouts, and is described as Back to
 * tools for screen readers.
 */
internal val backToToolsIcon: @Composable () -> Unit = @Composable {
  Icon(imageVector = Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Back to tools")
}

internal val wholeVideoButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Whole video")
}

internal val moveToTopLabel: @Composable () -> Unit = @Composable {
  Text(text = "Move to top")
}

internal val endHereButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "End here")
}

internal val startHereButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Start here")
}

internal val manageButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Icon(imageVector = Icons.Rounded.Tune, contentDescription = null, modifier = Modifier.size(18.dp))
  Spacer(modifier = Modifier.width(6.dp))
  Text(text = "Manage")
}

/**
 * Draws the same icon, spacing and text as manageButtonContent; as separate values, either can
 * change without the other.
 */
internal val manageWatermarksButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Icon(imageVector = Icons.Rounded.Tune, contentDescription = null, modifier = Modifier.size(18.dp))
  Spacer(modifier = Modifier.width(6.dp))
  Text(text = "Manage")
}

internal val addTonalButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Add")
}

/**
 * Tinted with Raspberry rather than the default content colour, so it keeps that colour whatever
 * content colour its container sets.
 */
internal val tintedDeleteIcon: @Composable () -> Unit = @Composable {
  Icon(imageVector = Icons.Rounded.Delete, contentDescription = null, tint = Raspberry)
}

internal val watermarkPlaceholder: @Composable () -> Unit = @Composable {
  Text(text = "Text watermark, e.g. @yourname")
}

internal val timingSectionLabel: @Composable () -> Unit = @Composable {
  Text(text = "Timing", maxLines = 1)
}

internal val manageMenuLabel: @Composable () -> Unit = @Composable {
  Text(text = "Manage…")
}

internal val addWatermarkButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Add")
}

internal val addStickersButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Icon(imageVector = Icons.Rounded.Add, contentDescription = null, modifier = Modifier.size(18.dp))
  Spacer(modifier = Modifier.width(6.dp))
  Text(text = "Add stickers")
}

/**
 * Same icon and text as doneButtonContent but with a 4dp gap, a little tighter than the 6dp used
 * elsewhere in this file.
 */
internal val doneTonalButtonContent: @Composable RowScope.() -> Unit = @Composable {
  Icon(imageVector = Icons.Rounded.Check, contentDescription = null, modifier = Modifier.size(18.dp))
  Spacer(modifier = Modifier.width(4.dp))
  Text(text = "Done", maxLines = 1)
}

/**
 * Like the other section labels, capped at one line.
 */
internal val animationSectionLabel: @Composable () -> Unit = @Composable {
  Text(text = "Animation", maxLines = 1)
}
