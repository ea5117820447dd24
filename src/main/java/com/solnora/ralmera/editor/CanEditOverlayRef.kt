/*
 * Wraps canEditOverlay as an object so it can be passed wherever an overlay predicate is needed.
 */
package com.solnora.ralmera.editor

import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.ui.canEditOverlay

/** Function reference to canEditOverlay(). */
internal object CanEditOverlayRef : (Overlay) -> Boolean {
    override fun invoke(overlay: Overlay) = canEditOverlay(overlay)
}
