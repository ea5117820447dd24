/*
 * Holds an immutable x, y float pair, compared by value as a data class.
 */
package com.solnora.ralmera.model

data class CurvePt(val x: Float, val y: Float)
