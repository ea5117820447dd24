/*
 * Wraps canEditOverlay as a reusable function object, passed to OverlayLayer as its overlay
 * filter.
 */
package com.solnora.ralmera.editor

import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.ui.canEditOverlay

/**
 * Stateless, so one shared instance serves every editor.
 */
object VideoEditorOverlayFilter : (Overlay) -> Boolean {
    /**
     * Returns canEditOverlay's answer for each overlay.
     */
    override fun invoke(overlay: Overlay): Boolean {
        return canEditOverlay(overlay)
    }
}
