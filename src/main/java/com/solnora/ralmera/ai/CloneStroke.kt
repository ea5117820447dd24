package com.solnora.ralmera.ai

/** Clone stamp stroke: [points] are fractions of the image size the finger dragged; each covered
 * pixel takes the pixel offset by ([dx], [dy]) image fractions, and [radius] is a fraction of the
 * image width. Geometry only, so every edit can be replayed from these numbers.
 *
 * [softness] shapes the edge: 0 = a hard circular stamp; 1 = a fully feathered edge. */
data class CloneStroke(
    val points: List<Pair<Float, Float>>,
    val dx: Float,
    val dy: Float,
    val radius: Float,
    val softness: Float
)
