package com.solnora.ralmera.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val Raspberry = Color(4290715230L)
val Blush = Color(4294957538L)
val Peach = Color(4294958524L)
val Ink = Color(4280424989L)
val Muted = Color(4285422434L)
@get:JvmName("raspberryAlias") val raspberry get() = Raspberry
@get:JvmName("blushAlias") val blush get() = Blush

private val scheme = lightColorScheme(
    primary = Raspberry, onPrimary = Color.White, primaryContainer = Blush, onPrimaryContainer = Color(4282318873L),
    secondary = Color(4287254302L), onSecondary = Color.White, secondaryContainer = Peach,
    onSecondaryContainer = Color(4281210112L), tertiary = Color(4285357583L), tertiaryContainer = Color(4294500999L),
    background = Color(4294965496L), onBackground = Ink, surface = Color(4294965496L), onSurface = Ink,
    surfaceVariant = Color(4294172130L), onSurfaceVariant = Muted, error = Color(4290386458L),
    outline = Color(4288449938L), outlineVariant = Color(4292725198L), surfaceContainer = Color(4294699757L),
    surfaceContainerHigh = Color(4294304999L), surfaceContainerHighest = Color(4293910241L),
    surfaceContainerLow = Color(4294963442L), surfaceContainerLowest = Color.White,
)

@Composable
fun RalmeraTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = scheme, typography = Typography(), content = content)
}
