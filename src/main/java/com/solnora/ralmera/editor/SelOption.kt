package com.solnora.ralmera.editor

import androidx.compose.ui.graphics.vector.ImageVector

/** Selectable option with an id, a label and an icon. */
internal data class SelOption(val id: String, val label: String, val icon: ImageVector)
