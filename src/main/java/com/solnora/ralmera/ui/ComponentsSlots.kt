/*
 * Holds shared slot lambdas: two that draw nothing, and one back arrow that mirrors in
 * right-to-left layouts and is announced as Back by screen readers.
 */
package com.solnora.ralmera.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val emptyContent: @Composable () -> Unit = @Composable {}

internal val backIcon: @Composable () -> Unit = @Composable {
  Icon(imageVector = Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Back")
}

internal val otherEmptyContent: @Composable () -> Unit = @Composable {}
