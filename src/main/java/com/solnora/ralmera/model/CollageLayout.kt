package com.solnora.ralmera.model

/**
 * Cell positions are fractions of the canvas, from 0 to 1.
 */
data class CollageLayout(
    val id: String,
    val cells: List<Cell>,
) {
    /**
     * This is the number of photos the layout holds.
     */
    val count: Int get() = cells.size
}

/** One cell of a layout, as fractions of the canvas. */
data class Cell(val x: Float, val y: Float, val w: Float, val h: Float) {
    val right: Float get() = x + w
    val bottom: Float get() = y + h
}
