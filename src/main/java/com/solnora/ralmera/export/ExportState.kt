/*
 * Models an export's lifecycle as a closed set of states: idle, running with progress and optional
 * ETA, finished with output details, or failed.
 */
package com.solnora.ralmera.export

import android.net.Uri

sealed interface ExportState {
    data object Idle : ExportState
    data class Running(val projectId: String, val label: String, val progress: Int, val startedAt: Long, val etaS: Long?) : ExportState
    data class Done(val projectId: String, val uri: Uri, val bytes: Long, val tookMs: Long, val encoder: String?) : ExportState
    data class Failed(val projectId: String, val message: String) : ExportState
}
