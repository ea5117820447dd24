package com.solnora.ralmera.ui

import com.solnora.ralmera.render.CropShape

/**
 * How an imported image is handled: kept as is, cut out, or cropped to a [CropShape].
 */
sealed class ImportMode {
    data object CutOut : ImportMode()
    /**
     * Holds the shape the imported image is cropped to.
     */
    data class Shape(val shape: CropShape) : ImportMode()
    data object AsIs : ImportMode()
}
