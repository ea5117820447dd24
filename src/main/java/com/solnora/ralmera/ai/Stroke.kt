package com.solnora.ralmera.ai

/** One freehand stroke: its points and its brush radius. */
data class Stroke(val points: List<Pair<Float, Float>>, val radius: Float)
