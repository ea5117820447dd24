/*
 * Defines ready-made composable lambdas that callers pass into Compose slot parameters, each
 * carrying its own text, icon and styling. The receiver type decides where each one fits: plain
 * lambdas go into ordinary slots, RowScope ones into button-style content slots, and the
 * LazyItemScope one into a lazy list item. Two of them read WHATS_NEW and emit one bullet line per
 * entry, so an empty list renders nothing.
 */
package com.solnora.ralmera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Wraps the bullets in its own Column, so the lines stack vertically wherever this slot is placed,
 * each with 2dp of vertical padding.
 */
internal val whatsNewColumn: @Composable () -> Unit = @Composable {
  Column {
    for (item in WHATS_NEW) {
      Text(
        text = "• $item",
        modifier = Modifier.padding(vertical = 2.dp),
        style = MaterialTheme.typography.bodyMedium
      )
    }
  }
}

/**
 * Emits the bullets with no layout of its own, so the caller's surrounding layout decides how they
 * are arranged.
 */
internal val whatsNewLines: @Composable () -> Unit = @Composable {
  for (item in WHATS_NEW) {
    Text(
      text = "• $item",
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium
    )
  }
}

internal val deleteDraftLabel: @Composable () -> Unit = @Composable {
  Text(text = "Delete draft")
}

internal val freeOnPhonePill: @Composable () -> Unit = @Composable {
  Pill(text = "Free · on your phone", bg = Blush, fg = Raspberry)
}

/**
 * Lays out a circular icon badge and a title block in one row; with 20dp padding, a 56dp badge and
 * a 16dp spacer, the text starts 92dp from the row's start edge.
 */
internal val newVideoBanner: @Composable () -> Unit = @Composable {
  Row(modifier = Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
    // Round translucent badge behind the icon
    Box(
      modifier = Modifier.size(56.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.2f)),
      contentAlignment = Alignment.Center
    ) {
      // The 30dp icon is centred in the 56dp circle, leaving 13dp on each side; its description is
      // null, so screen readers skip it.
      Icon(
        imageVector = Icons.Rounded.RadioButtonUnchecked,
        contentDescription = null,
        modifier = Modifier.size(30.dp),
        tint = Color.White
      )
    }
    Spacer(modifier = Modifier.width(16.dp))
    // weight is available because this sits inside the Row's scope; a weight of 1f gives the
    // column all the width left after the badge and spacer, so long subtitles wrap instead of
    // running past the edge.
    Column(modifier = Modifier.weight(1f)) {
      Text(
        text = "New video",
        color = Color.White,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge
      )
      Text(
        text = "Put clips together, add music, text and stickers",
        color = Color.White.copy(alpha = 0.9f),
        style = MaterialTheme.typography.bodyMedium
      )
    }
  }
}

internal val moreIcon: @Composable () -> Unit = @Composable {
  Icon(imageVector = Icons.Rounded.MoreVert, contentDescription = "More")
}

internal val onDeviceNoteText: @Composable () -> Unit = @Composable {
  Text(
    text = "Editing, AI tools and saving all happen on your phone. Ralmera only goes online to check for updates and to download the AI eraser once.",
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    style = MaterialTheme.typography.bodyMedium
  )
}

/**
 * The RowScope receiver lets this and the other RowScope labels below be passed straight to button
 * content slots, which place the text in the button's row.
 */
internal val gotItLabel: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Got it")
}

internal val downloadLabel: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Download")
}

internal val saveLocationsText: @Composable () -> Unit = @Composable {
  Text(
    text = "Videos: Movies › Ralmera. Photos and collages: Pictures › Ralmera. Drafts stay in the app until you delete them.",
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    style = MaterialTheme.typography.bodyMedium
  )
}

internal val whatsNewTitle: @Composable () -> Unit = @Composable {
  Text(text = "New in Ralmera 0.3.0")
}

internal val checkNowLabel: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Check now")
}

internal val turnAiBackOnLabel: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Turn AI back on")
}

internal val updateLabel: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Update")
}

/**
 * Shows the same text as updateLabel, but as a separate value it can change without affecting the
 * other.
 */
internal val updateBannerLabel: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Update")
}

internal val duplicateLabel: @Composable () -> Unit = @Composable {
  Text(text = "Duplicate")
}

/**
 * Uses a LazyItemScope receiver so it can be passed as the content of a single lazy list item.
 */
internal val noDraftsItem: @Composable LazyItemScope.() -> Unit = @Composable {
  Text(
    text = "No drafts yet. Start one from Home.",
    modifier = Modifier.padding(8.dp),
    color = MaterialTheme.colorScheme.onSurfaceVariant
  )
}

internal val sendCrashReportLabel: @Composable RowScope.() -> Unit = @Composable {
  Text(text = "Send crash report")
}
