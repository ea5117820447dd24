/*
 * Holds a selection editor's settings and in-progress input as Compose snapshot state, so any
 * composable reading a property recomposes when it is written. Properties start at fixed defaults
 * and callers write them directly, with no method enforcing order or ranges.
 */
package com.solnora.ralmera.editor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap

class SelectState {
    var areaId by mutableStateOf<String?>(null)
    var editing by mutableStateOf(false)
    var how by mutableStateOf<String?>(null)
    var minus by mutableStateOf(false)
    var erase by mutableStateOf(false)
    var size by mutableStateOf(0.05f)
    var soft by mutableStateOf(0.5f)
    var grad by mutableStateOf("linear")
    var show by mutableStateOf(true)
    var more by mutableStateOf(false)
    var editTool by mutableStateOf("adjust")
    var busy by mutableStateOf<String?>(null)
    var dropper by mutableStateOf(false)
    var overlay by mutableStateOf<ImageBitmap?>(null)
    var modelProgress by mutableStateOf<Float?>(null)
    val live = mutableStateListOf<Offset>()
    var dragA by mutableStateOf<Offset?>(null)
    var dragB by mutableStateOf<Offset?>(null)

    /**
     * Plain field, not snapshot state, so writing it never triggers recomposition; it starts at
     * -1.
     */
    internal var gradIndex = -1
}
