/*
 * Defines the app's brand colours and a light Material 3 colour scheme built from them.
 * RalmeraTheme applies that scheme with the default typography.
 */
package com.solnora.ralmera.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Raspberry is also used directly as the selected border and badge tint on sticker tiles.
 */
val Raspberry = Color(0xFFBF1E5E)
val Blush = Color(0xFFFFD9E2)
val Peach = Color(0xFFFFDDBC)
val Ink = Color(0xFF221A1D)
val Muted = Color(0xFF6E5B62)

/**
 * Private, so the scheme is reached only through RalmeraTheme. Slots not named here keep the
 * lightColorScheme defaults.
 */
private val scheme = lightColorScheme(
    primary = Raspberry, onPrimary = Color.White, primaryContainer = Blush, onPrimaryContainer = Color(0xFF3F0019),
    secondary = Color(0xFF8A4F1E), onSecondary = Color.White, secondaryContainer = Peach,
    onSecondaryContainer = Color(0xFF2E1500), tertiary = Color(0xFF6D5E0F), tertiaryContainer = Color(0xFFF8E287),
    background = Color(0xFFFFF8F8), onBackground = Ink, surface = Color(0xFFFFF8F8), onSurface = Ink,
    surfaceVariant = Color(0xFFF3DDE2), onSurfaceVariant = Muted, error = Color(0xFFBA1A1A),
    outline = Color(0xFF9C8D92), outlineVariant = Color(0xFFDDC9CE), surfaceContainer = Color(0xFFFBEAED),
    surfaceContainerHigh = Color(0xFFF5E4E7), surfaceContainerHighest = Color(0xFFEFDEE1),
    surfaceContainerLow = Color(0xFFFFF0F2), surfaceContainerLowest = Color.White,
)

@Composable
fun RalmeraTheme(content: @Composable () -> Unit) {
    // Typography() supplies Material 3's default type scale.
    MaterialTheme(colorScheme = scheme, typography = Typography(), content = content)
}
