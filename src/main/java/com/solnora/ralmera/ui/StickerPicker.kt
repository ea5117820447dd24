/*
 * Holds observable state for the sticker picker: open flag, per-session add count, and the last
 * added id.
 */
package com.solnora.ralmera.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class StickerPicker(open: Boolean) {
    var open by mutableStateOf(open)
    var added by mutableStateOf(0)
    var popId: String? by mutableStateOf(null)
    var popSeq by mutableStateOf(0)

    fun show() {
        open = true
        added = 0
    }

    fun close() {
        open = false
        added = 0
        popId = null
    }

    fun added(id: String) {
        added = added + 1
        popId = id
        // Bumped on every add, so adding the same id twice still changes state.
        popSeq++
    }
}
