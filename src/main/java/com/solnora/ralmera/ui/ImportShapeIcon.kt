package com.solnora.ralmera.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.solnora.ralmera.render.CropShape

/** Icon content for a crop shape option, drawn in the tint the caller supplies. */
internal fun shapeIconContent(shape: CropShape): @Composable (Color) -> Unit = { tint ->
    ShapeIcon(shape, tint)
}
