/*
 * Returns the selection's mask minus the component that contains pixel (px, py).
 */
package com.solnora.ralmera.editor

import com.solnora.ralmera.ai.MaskOps
import com.solnora.ralmera.ai.Selection

internal suspend fun restMask(selection: Selection, px: Int, py: Int) =
    selection.mask.minus(MaskOps.component(selection.mask, px, py))
