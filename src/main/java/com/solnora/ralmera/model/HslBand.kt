package com.solnora.ralmera.model

/** Per-color-band Hue/Saturation/Luminance shifts. All zero = identity. */
data class HslBand(val hue: Float = 0f, val sat: Float = 0f, val lum: Float = 0f) {
    /**
     * Exact comparison: any nonzero shift, however small, makes the band non-identity.
     */
    val isIdentity: Boolean get() = hue == 0f && sat == 0f && lum == 0f
}
