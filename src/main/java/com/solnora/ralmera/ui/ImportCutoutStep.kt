/*
 * Downloads the cutout model on the IO dispatcher and reports progress into dl. It then records
 * failure in dlFailed, and on success resets cut and increments runId.
 */
package com.solnora.ralmera.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.solnora.ralmera.ai.AiModels
import com.solnora.ralmera.ai.Cutout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun importCutoutStep(ctx: Context, dl: MutableState<Float?>, dlFailed: MutableState<Boolean>, cut: MutableState<Cutout.Result?>, runId: MutableIntState) {
    val ok = withContext(Dispatchers.IO) { AiModels.downloadOne(ctx, AiModels.CUTOUT) { dl.value = it } }
    // Progress is cleared whether or not the download succeeded.
    dl.value = null
    dlFailed.value = !ok
    if (ok) {
        // Clear the previous result and bump the run id so the cutout is retried
        cut.value = null
        runId.intValue = runId.intValue + 1
    }
}
