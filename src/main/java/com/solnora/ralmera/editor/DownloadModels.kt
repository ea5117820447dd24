/*
 * Walks the specs in order and fetches each missing model on the IO dispatcher, counting models
 * already present toward the byte total so that state.modelProgress stays a fraction of all bytes.
 * Afterwards it clears the progress, reports any failures once, and resets AiTools and Cutout.
 */
package com.solnora.ralmera.editor

import com.solnora.ralmera.ai.AiModels
import com.solnora.ralmera.ai.AiTools
import com.solnora.ralmera.ai.Cutout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Downloads whichever of the given [specs] aren't on the device yet. */
internal suspend fun downloadModels(
        specs: List<AiModels.Spec>,
        controller: SelectController,
        state: SelectState,
) {
    val total = specs.sumOf { it.bytes }.toFloat()
    var done = 0L
    var failed = 0
    for (spec in specs) {
        if (AiModels.has(controller.ctx, spec)) {
            done += spec.bytes
            continue
        }
        // Example: specs of 30 and 70 bytes with the first present gives done=30, so halfway
        // through the second model the progress is (30+35)/100=0.65.
        val ok = withContext(Dispatchers.IO) { downloadModelOne(controller, spec, state, done, total) }
        if (!ok) failed++
        done += spec.bytes
    }
    state.modelProgress = null
    if (failed > 0) controller.note("Couldn't download it. Check the internet and try again.")
    AiTools.reset()
    Cutout.release()
}
