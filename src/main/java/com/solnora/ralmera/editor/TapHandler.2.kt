package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class SelectTapHandler(private val ctl: State<SelectController>) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Dividing by the size passes the controller fractions of the view, 0 to 1.
        detectTapGestures { p -> ctl.value.tapAt(p.x / size.width, p.y / size.height) }
    }
}
