package com.solnora.ralmera.editor

import com.solnora.ralmera.ai.AiModels

/**
 * Downloads one model, scaling its progress into the shared bar.
 */
internal suspend fun downloadModelOne(
        controller: SelectController,
        spec: AiModels.Spec,
        state: SelectState,
        downloaded: Long,
        total: Float,
): Boolean =
        AiModels.downloadOne(controller.ctx, spec) { part: Float ->
            state.modelProgress = (downloaded + spec.bytes * part) / total
        }
