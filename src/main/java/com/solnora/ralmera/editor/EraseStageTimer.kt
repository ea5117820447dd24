/*
 * After 1.6 seconds, advances the stage text only if erasing is still underway.
 */
package com.solnora.ralmera.editor

import kotlinx.coroutines.delay

internal suspend fun eraseStageTimer(er: EraserState) {
    delay(1_600)
    if (er.phase == EraserPhase.ERASING) {
        er.stage = "Adding the missing pieces…"
    }
}
