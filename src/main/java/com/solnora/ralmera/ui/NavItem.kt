package com.solnora.ralmera.ui

import androidx.compose.ui.graphics.vector.ImageVector

/** A navigation destination: a label + icon. */
data class NavItem(val label: String, val icon: ImageVector)
