/*
 * Binds one layout to the pick callback, so every invoke reports that same layout.
 */
package com.solnora.ralmera.editor

import com.solnora.ralmera.model.CollageLayout

internal class LayoutPickCallback(private val onPick: (CollageLayout) -> Unit, private val layout: CollageLayout) : () -> Unit {
    override fun invoke() {
        onPick.invoke(layout)
    }
}
