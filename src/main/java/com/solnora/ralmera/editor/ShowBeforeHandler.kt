/*
 * Runs runShowBeforeLoop once per gesture. awaitEachGesture restarts it after every pointer is up,
 * so each new long press can show the before image again.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ShowBeforeHandler(
    private val showBefore: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture { runShowBeforeLoop(showBefore) }
    }
}
