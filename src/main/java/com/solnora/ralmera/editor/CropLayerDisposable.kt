/*
 * On dispose, empties the view's system gesture exclusion rects, so system edge gestures are no
 * longer excluded there.
 */
package com.solnora.ralmera.editor

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

internal class CropLayerDisposable(
    private val view: View,
) : DisposableEffectResult {
    override fun dispose() {
        view.systemGestureExclusionRects = emptyList()
    }
}
