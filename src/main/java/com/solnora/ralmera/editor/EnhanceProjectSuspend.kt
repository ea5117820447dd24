/*
 * Runs enhancement on a project's bitmap as an AI step named "enhance"; any thrown failure gives
 * null.
 */
package com.solnora.ralmera.editor

import android.content.Context
import com.solnora.ralmera.ai.AiTools
import com.solnora.ralmera.model.Project

internal suspend fun enhanceProjectSuspend(context: Context, project: Project): Project? =
    runCatching { AiTools.applyStep(context, project, "enhance") { bitmap -> AiTools.enhance(bitmap) } }.getOrNull()
