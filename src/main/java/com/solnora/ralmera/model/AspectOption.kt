package com.solnora.ralmera.model

/** An output-aspect preset: a label and its w:h ratio. */
data class AspectOption(val label: String, val w: Int, val h: Int)
