/*
 * Holds a w×h binary mask in a row-major BooleanArray, with cell (x, y) at index y*w+x. The
 * combining operations build a new mask from two masks of the same size and leave both inputs
 * unchanged.
 */
package com.solnora.ralmera.ai

class Mask(
    val w: Int, val h: Int,
    val bits: BooleanArray = BooleanArray(w * h)
) {
    /**
     * A bits array whose length isn't w*h fails at construction.
     */
    init { require(bits.size == w * h) }

    /**
     * Coordinates outside the grid read as false instead of throwing.
     */
    operator fun get(x: Int, y: Int) = x in 0 until w && y in 0 until h && bits[y * w + x]

    val area: Int get() = bits.count { it }
    fun isEmpty(): Boolean = bits.none { it }

    infix fun or(o: Mask): Mask {
        require(o.w == w && o.h == h)
        return Mask(w, h, BooleanArray(bits.size) { bits[it] || o.bits[it] })
    }

    operator fun minus(o: Mask): Mask {
        require(o.w == w && o.h == h)
        return Mask(w, h, BooleanArray(bits.size) { bits[it] && !o.bits[it] })
    }

    fun copy() = Mask(w, h, bits.copyOf())

    /** Bounding box (minX,minY,maxX,maxY), or null when the mask is empty. */
    fun bounds(): IntArray? {
        var minX = w; var minY = h; var maxX = -1; var maxY = -1
        for (y in 0 until h) for (x in 0 until w) if (bits[y * w + x]) {
            if (x < minX) minX = x; if (x > maxX) maxX = x
            if (y < minY) minY = y; if (y > maxY) maxY = y
        }
        // maxX stays -1 only when no cell was set.
        if (maxX < 0) return null
        return intArrayOf(minX, minY, maxX, maxY)
    }
}
