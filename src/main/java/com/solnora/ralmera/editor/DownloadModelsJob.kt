/*
 * Downloads missing AI models, resets the AI tools, then reports the result on the main thread.
 */
package com.solnora.ralmera.editor

import android.content.Context
import com.solnora.ralmera.ai.AiModels
import com.solnora.ralmera.ai.AiTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun downloadModelsJob(ctx: Context, er: EraserState) {
    // A thrown exception becomes false, which setModelsReady records as a failed download.
    val fetched = runCatching { AiModels.downloadMissing(ctx) { er.download = it } }.getOrDefault(false)
    AiTools.reset()
    withContext(Dispatchers.Main) { setModelsReady(er, fetched) }
}
