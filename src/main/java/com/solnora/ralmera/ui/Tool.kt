package com.solnora.ralmera.ui

import androidx.compose.ui.graphics.vector.ImageVector

/** An editor tool entry with its id, display label and icon. */
data class Tool(val id: String, val label: String, val icon: ImageVector)
