package com.solnora.ralmera.editor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/**
 * Holds the clone tool settings as snapshot state, so Compose readers see each change. Structural
 * equality means that writing a value equal to the current one counts as no change.
 */
class CloneState {
    var picking by mutableStateOf(false)
    /** The Offsets start as null until a value is stored. */
    var source by mutableStateOf<Offset?>(null)
    var offset by mutableStateOf<Offset?>(null)
    /** Size starts at 0.05 and softness at 0.5. */
    var size by mutableStateOf(0.05f)
    var softness by mutableStateOf(0.5f)
    var finger by mutableStateOf<Offset?>(null)
    var lastFinger by mutableStateOf<Offset?>(null)
    var baking by mutableStateOf(0)
}
