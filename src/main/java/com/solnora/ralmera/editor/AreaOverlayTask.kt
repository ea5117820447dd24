/*
 * Builds a Compose image of one area's overlay for a project on demand. The captured state is
 * fixed at construction, so each invoke repeats the same render and a null result covers both a
 * null overlay and a thrown failure.
 */
package com.solnora.ralmera.editor

import android.graphics.Bitmap

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import com.solnora.ralmera.model.Area
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.render.AreaRender

@Suppress("ConstructorParameterNaming")
internal class AreaOverlayTask(
    private val project: Project,
    private val area: Area,
    private val bitmap: Bitmap,
    private val render: Bitmap,
) {
    // Any failure while rendering the overlay yields null.
    operator fun invoke(): ImageBitmap? = runCatching {
        // Only the width and height of render are read, so the overlay is sized to match it and
        // its pixels are ignored.
        AreaRender.overlay(
            project,
            area,
            bitmap,
            render.width,
            render.height,
        )?.asImageBitmap()
    }.getOrNull()
}
