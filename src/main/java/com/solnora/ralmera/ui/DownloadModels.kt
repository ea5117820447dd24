package com.solnora.ralmera.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.solnora.ralmera.ai.AiModels
import com.solnora.ralmera.ai.AiTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Download the missing runtime AI models, reporting progress through [dl]. Afterwards the AI tools
 * are reset, and on the main dispatcher the progress is cleared, the missing size refreshed and the
 * error flag set if the download failed.
 */
suspend fun downloadModels(ctx: Context, dl: MutableState<Float?>, missing: MutableState<Long>, dlErr: MutableState<Boolean>) {
    // Any thrown exception is treated as failure (false), like an explicit false result.
    val ok = runCatching { AiModels.downloadMissing(ctx) { p -> dl.value = p } }.getOrDefault(false)
    // Runs whether or not the download succeeded.
    AiTools.reset()
    withContext(Dispatchers.Main) {
        dl.value = null
        // Re-queried after the attempt, so partial downloads are reflected.
        missing.value = AiModels.missingBytes(ctx)
        dlErr.value = !ok
    }
}
