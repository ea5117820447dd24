/*
 * Samples a color at a tap for the selected area only. It renders the project at the small
 * bitmap's size with that area's first two pro values reset to zero, then reads the pixel under
 * the tap. The pair is written back to that area through the select controller, and the select
 * state's dropper flag is cleared. A tap with no selection or no small bitmap does nothing and
 * leaves the dropper flag on.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.solnora.ralmera.ai.ColorEngine
import com.solnora.ralmera.render.PhotoRenderer

internal class SampleSelectedAreaHandler(
    private val selCtl: SelectController,
    private val small: Bitmap?,
    private val draft: Draft,
    private val sel: SelectState,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = { pressPosition ->
            val selectedId = selCtl.current()?.id ?: return@detectTapGestures
            val bmp = small ?: return@detectTapGestures
            val proj = draft.project
            // Reset the first two pro values of the selected area so the edits of every other
            // area still render, then sample the color from that render at the tap.
            val neutralized = proj.copy(
                areas = proj.areas.map { a ->
                    if (a.id == selectedId) {
                        // Edits other than those two pro values are kept, so the sample still
                        // reflects the area's remaining adjustments.
                        a.copy(
                            edits = a.edits.copy(
                                pro = a.edits.pro.copy(0.0f, 0.0f),
                            ),
                        )
                    } else {
                        a
                    }
                },
            )
            val comp =
                PhotoRenderer.render(bmp, neutralized, false)
            val px = pressPosition.x / size.width * comp.width
            val py = pressPosition.y / size.height * comp.height
            val color = ColorEngine.dropper(
                pixelsOf(comp),
                comp.width,
                comp.height,
                px.toInt().coerceIn(0, comp.width - 1),
                py.toInt().coerceIn(0, comp.height - 1),
                maxOf(2, comp.width / 120),
            )
            selCtl.updateArea(selectedId, true) {
                // The write goes through the controller by id, not the neutralized copy, so only
                // the pro pair changes in the stored area.
                it.copy(
                    edits = it.edits.copy(
                        pro = it.edits.pro.copy(color.first, color.second),
                    ),
                )
            }
            sel.dropper = false
        })
    }
}
