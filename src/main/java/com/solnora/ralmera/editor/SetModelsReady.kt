/*
 * Clears download progress, records failure, and increments modelsVersion.
 */
package com.solnora.ralmera.editor

internal suspend fun setModelsReady(er: EraserState, ok: Boolean) {
    er.download = null
    er.downloadFailed = !ok
    er.modelsVersion++
}
