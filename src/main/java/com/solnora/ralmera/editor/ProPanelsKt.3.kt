package com.solnora.ralmera.editor

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.ui.PanelSurface
import com.solnora.ralmera.ui.Raspberry

/** A 6×6 guide grid over the preview; every second line is drawn stronger. */
@Composable
fun GridLayer() {
    Canvas(Modifier.fillMaxSize().testTag("grid")) {
        val strong = Color.White.copy(alpha = 0.7f)
        val faint = Color.White.copy(alpha = 0.3f)
        for (i in 1 until 6) {
            drawLine(
                if (i % 2 == 0) strong else faint,
                Offset(size.width * i / 6, 0f),
                Offset(size.width * i / 6, size.height),
                strokeWidth = 1.dp.toPx(),
            )
            drawLine(
                if (i % 2 == 0) strong else faint,
                Offset(0f, size.height * i / 6),
                Offset(size.width, size.height * i / 6),
                strokeWidth = 1.dp.toPx(),
            )
        }
    }
}

@Composable
private fun GroupLabel(text: String) {
    Box(
        Modifier.width(94.dp).padding(horizontal = 6.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/** The undo history, newest step first; tapping a step jumps back to it. */
@Composable
fun HistoryPanel(draft: Draft, thumbFor: suspend (Project) -> Bitmap?) {
    val history = draft.history
    val historyIndex = draft.historyIndex
    // Recomputed only when the history value changes. labels[index] expects one label per history
    // entry.
    val labels = remember(history) { HistoryLabels.labels(history) }
    PanelSurface {
        Text(
            "${history.size} steps \u00b7 tap one to go back to it",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge,
        )
        // Rows are drawn newest first, but each row keeps its own index into history, so labels,
        // jumpTo and the test tag all refer to the same step.
        for (index in history.indices.reversed()) {
            val project = history[index]
            // Keyed on the project, so a row starts a new load when its step changes and keeps the
            // same load otherwise. The box stays empty while loading and when thumbFor returns
            // null.
            val thumb by produceState<Bitmap?>(null, project) { value = thumbFor(project) }
            // If historyIndex matches no index, no row is highlighted and no row shows "Now".
            val current = index == historyIndex
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 2.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (current) MaterialTheme.colorScheme.primaryContainer else Color.Transparent)
                    .clickable { draft.jumpTo(index) }
                    .padding(horizontal = 8.dp, vertical = 6.dp)
                    .testTag("step-$index"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(MaterialTheme.colorScheme.surfaceContainerHighest)
                ) {
                    thumb?.let {
                        Image(
                            it.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                // Steps after the current one (undone) are dimmed.
                Text(
                    labels[index],
                    modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
                    color = if (index > historyIndex) MaterialTheme.colorScheme.onSurfaceVariant
                    else MaterialTheme.colorScheme.onSurface,
                    fontWeight = if (current) FontWeight.Bold else FontWeight.Normal,
                    style = MaterialTheme.typography.bodyLarge,
                )
                if (current) {
                    Text(
                        "Now",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
    }
}

/** One look preset: its thumbnail with the look's color matrix applied, and its name. */
@Composable
private fun LookTile(
    name: String,
    selected: Boolean,
    thumb: ImageBitmap?,
    matrix: ColorMatrix?,
    onClick: () -> Unit,
) {
    // The test tag comes from the name, so two looks with the same name get the same tag.
    Column(
        Modifier
            .padding(4.dp)
            .size(76.dp, 132.dp)
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .testTag("look-$name"),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier
                .size(68.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(if (selected) Raspberry else MaterialTheme.colorScheme.surfaceContainerHighest)
                .padding(if (selected) 3.dp else 0.dp)
        ) {
            if (thumb != null) {
                Image(
                    thumb,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop,
                    colorFilter = matrix?.let { ColorFilter.colorMatrix(it) },
                )
            }
        }
        Text(
            name,
            modifier = Modifier.padding(start = 2.dp, top = 4.dp, end = 2.dp),
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
