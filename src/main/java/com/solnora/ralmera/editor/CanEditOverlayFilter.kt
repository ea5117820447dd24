/*
 * Wraps canEditOverlay as a function object, so it can be passed wherever an overlay predicate is
 * expected.
 */
package com.solnora.ralmera.editor

import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.ui.canEditOverlay

@Suppress("FunctionSignature", "LambdaUnderscore")
internal class CanEditOverlayFilter : (Overlay) -> Boolean {
    override fun invoke(overlay: Overlay): Boolean = canEditOverlay(overlay)
}
