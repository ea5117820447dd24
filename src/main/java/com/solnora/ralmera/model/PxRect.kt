/*
 * Holds an axis-aligned pixel rectangle; width and height come from its edges.
 */
package com.solnora.ralmera.model

/** Rectangle in pixel space. */
data class PxRect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    val width get() = right - left
    val height get() = bottom - top
}
