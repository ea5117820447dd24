/*
 * Defines a fixed table of collage layouts whose cells are fractions of the canvas, and converts
 * them into pixel rectangles and photo placements. The table is built once from private builders:
 * rows stacks weighted rows of equal-width cells, cols transposes such a grid, big pairs one main
 * cell with a sub-grid, and feature merges a corner block of a square grid. Callers choose a
 * layout by id or photo count, size the canvas from an aspect ratio, get each cell's rectangle,
 * then use cover to draw a photo and panBy to turn drags into new pan values.
 */
package com.solnora.ralmera.model

import kotlin.math.max
import kotlin.math.min

object Collage {

    /**
     * dx and dy range from -2 times the overflow half-range up to 0, so they read as the image's
     * offset from the cell's top-left corner.
     */
    data class Placement(val scale: Float, val dx: Float, val dy: Float) // the exact scale and offset

    // aspect ratios
    val ASPECTS = listOf(
        AspectOption("1:1", 1, 1),
        AspectOption("4:5", 4, 5),
        AspectOption("9:16", 9, 16),
        AspectOption("16:9", 16, 9),
        AspectOption("3:4", 3, 4),
    )

    // layouts
    val LAYOUTS: List<CollageLayout> = buildList {
        // size 2
        add(cols("2-cols", listOf(1, 1)))
        add(rows("2-rows", listOf(1, 1)))
        add(cols("2-cols-wide-left", listOf(1, 1), listOf(2f, 1f)))
        add(cols("2-cols-wide-right", listOf(1, 1), listOf(1f, 2f)))
        add(rows("2-rows-tall-top", listOf(1, 1), listOf(2f, 1f)))
        add(rows("2-rows-tall-bottom", listOf(1, 1), listOf(1f, 2f)))
        // size 3
        add(cols("3-cols", listOf(1, 1, 1)))
        add(rows("3-rows", listOf(1, 1, 1)))
        add(big("3-big-left", 'L', 2))
        add(big("3-big-right", 'R', 2))
        add(big("3-big-top", 'T', 2))
        add(big("3-big-bottom", 'B', 2))
        add(rows("3-one-two", listOf(1, 2)))
        add(rows("3-two-one", listOf(2, 1)))
        // size 4
        add(rows("4-grid", listOf(2, 2)))
        add(cols("4-cols", listOf(1, 1, 1, 1)))
        add(rows("4-rows", listOf(1, 1, 1, 1)))
        add(big("4-big-left", 'L', 3))
        add(big("4-big-right", 'R', 3))
        add(big("4-big-top", 'T', 3))
        add(big("4-big-bottom", 'B', 3))
        add(rows("4-one-three", listOf(1, 3), listOf(1.6f, 1f)))
        add(rows("4-three-one", listOf(3, 1), listOf(1f, 1.6f)))
        // size 5
        add(rows("5-two-three", listOf(2, 3)))
        add(rows("5-three-two", listOf(3, 2)))
        add(cols("5-cols-2-3", listOf(2, 3)))
        add(big("5-big-left", 'L', 4, mainFrac = 0.5f, cols = 2))
        add(big("5-big-top", 'T', 4, mainFrac = 0.55f, cols = 2))
        add(rows("5-one-four", listOf(1, 4), listOf(1.8f, 1f)))
        add(rows("5-1-2-2", listOf(1, 2, 2), listOf(1.4f, 1f, 1f)))
        // size 6
        add(rows("6-grid-2x3", listOf(2, 2, 2)))
        add(rows("6-grid-3x2", listOf(3, 3)))
        add(feature("6-feature", 3, 2))
        add(big("6-big-top", 'T', 5, mainFrac = 0.6f))
        add(rows("6-1-2-3", listOf(1, 2, 3), listOf(1.5f, 1f, 1f)))
        // size 7
        add(rows("7-3-4", listOf(3, 4)))
        add(rows("7-1-3-3", listOf(1, 3, 3), listOf(1.5f, 1f, 1f)))
        add(big("7-big-left", 'L', 6, mainFrac = 0.5f, cols = 2))
        add(rows("7-2-3-2", listOf(2, 3, 2)))
        // size 8
        add(rows("8-grid-4x2", listOf(4, 4)))
        add(rows("8-grid-2x4", listOf(2, 2, 2, 2)))
        add(feature("8-feature", 4, 3))
        add(rows("8-2-3-3", listOf(2, 3, 3)))
        // size 9
        add(rows("9-grid", listOf(3, 3, 3)))
        add(rows("9-1-4-4", listOf(1, 4, 4), listOf(1.6f, 1f, 1f)))
        add(cols("9-cols-3-3-3", listOf(3, 3, 3), listOf(1f, 1.4f, 1f)))
    }

    /**
     * Returns null when no layout has this id.
     */
    fun layout(id: String): CollageLayout? = LAYOUTS.firstOrNull { it.id == id }

    fun forCount(count: Int): List<CollageLayout> = LAYOUTS.filter { it.count == count }

    /**
     * The count is clamped to 2..9, and every count in that range has layouts, so first() finds
     * one; a count of 12 gives "9-grid" and a count of 1 gives "2-cols".
     */
    fun defaultFor(count: Int): CollageLayout = forCount(count.coerceIn(2, 9)).first()

    /**
     * The long edge goes to the larger ratio part, and parts below 1 are raised to 1; e.g. 4:5
     * with longEdge 2000 gives 1600x2000.
     */
    fun canvasSize(aw: Int, ah: Int, longEdge: Int): Pair<Int, Int> {
        val aw = maxOf(1, aw)
        val ah = maxOf(1, ah)
        return if (aw >= ah) {
            longEdge to maxOf(1, Math.round((longEdge * ah).toFloat() / aw))
        } else {
            maxOf(1, Math.round((aw * longEdge).toFloat() / ah)) to longEdge
        }
    }
    // the rect of each cell
    fun cellRects(layout: CollageLayout, w: Float, h: Float, gapFrac: Float, marginFrac: Float): List<PxRect> {
        val shortSide = min(w, h)
        // Margin and gap are fractions of the shorter side, each clamped to 0..0.2.
        val m = marginFrac.coerceIn(0f, 0.2f) * shortSide
        // Each side of an inner boundary gives up half the gap; e.g. 1000x800 with gap 0.02 and
        // margin 0.05 gives m = 40, g = 8, so the 2-cols split at 500 becomes 492 and 508.
        val g = gapFrac.coerceIn(0f, 0.2f) * shortSide / 2f
        val usableW = w - 2 * m
        val usableH = h - 2 * m
        return layout.cells.map { c ->
            var left = m + c.x * usableW
            var top = m + c.y * usableH
            var right = m + c.right * usableW
            var bottom = m + c.bottom * usableH
            // Only inner edges are inset, so outer edges sit exactly on the margin; the 0.0001
            // tolerance absorbs float error in summed fractions.
            if (c.x > 0.0001f) left += g
            if (c.y > 0.0001f) top += g
            if (c.right < 1f - 0.0001f) right -= g
            if (c.bottom < 1f - 0.0001f) bottom -= g
            // Each rectangle is kept at least 1 pixel wide and tall even if the gap is larger than
            // the cell.
            PxRect(left, top, max(left + 1f, right), max(top + 1f, bottom))
        }
    }

    /**
     * Scale so the image fully covers the cell, then by zoom (1 to 5). rangeX is half the
     * overflow, so panX -1 gives dx = -2*rangeX, 0 centres and 1 gives 0. E.g. a 200x100 image in
     * a 100x100 cell: s = 1, rangeX = 50, centred dx = -50.
     */
    fun cover(iw: Int, ih: Int, cw: Float, ch: Float, zoom: Float, panX: Float, panY: Float): Placement {
        val baseS = max(cw / iw, ch / ih)
        val s = baseS * zoom.coerceIn(1f, 5f)
        // baseS makes the image at least cover the cell and zoom is at least 1, so both ranges are
        // never negative.
        val rangeX = (iw * s - cw) / 2f
        val rangeY = (ih * s - ch) / 2f
        val dx = -rangeX + panX.coerceIn(-1f, 1f) * rangeX
        val dy = -rangeY + panY.coerceIn(-1f, 1f) * rangeY
        return Placement(s, dx, dy)
    }

    fun panBy(
        cp: CellPhoto,
        iw: Int,
        ih: Int,
        cw: Float,
        ch: Float,
        dragDxPx: Float,
        dragDyPx: Float,
    ): CellPhoto {
        // Uses the same scale as cover, so the pan values it returns match what cover will draw.
        val s = max(cw / iw, ch / ih) * cp.zoom
        val rangeX = (iw * s - cw) / 2f
        val rangeY = (ih * s - ch) / 2f
        // A drag of rangeX pixels moves pan by 1, which moves dx by rangeX, so the image follows
        // the drag; e.g. rangeX 50, pan 0, drag 25 gives pan 0.5 and dx -25. With under half a
        // pixel of overflow, pan is reset to 0.
        val panX = if (rangeX > 0.5f) (cp.panX + dragDxPx / rangeX).coerceIn(-1f, 1f) else 0f
        val panY = if (rangeY > 0.5f) (cp.panY + dragDyPx / rangeY).coerceIn(-1f, 1f) else 0f
        return cp.copy(panX = panX, panY = panY)
    }

    /**
     * Each row's height is its weight over the total; e.g. "4-one-three" with weights 1.6 and 1
     * gives a top row of about 0.615 and a bottom row of about 0.385.
     */
    private fun rows(id: String, counts: List<Int>, weights: List<Float> = counts.map { 1f }): CollageLayout {
        var y = 0f
        val total = weights.sum()
        val cells = mutableListOf<Cell>()
        for ((ri, n) in counts.withIndex()) {
            val rowH = weights[ri] / total
            for (ci in 0 until n) cells += Cell(x = ci / n.toFloat(), y = y, w = 1f / n, h = rowH)
            y += rowH
        }
        return CollageLayout(id, cells)
    }

    private fun cols(id: String, counts: List<Int>, weights: List<Float> = counts.map { 1f }): CollageLayout {
        // Swapping x with y and w with h turns each row into a column whose cells are stacked
        // vertically.
        val rotated = rows(id, counts, weights).cells.map { Cell(x = it.y, y = it.x, w = it.h, h = it.w) }
        return CollageLayout(id, rotated)
    }

    /**
     * The grid is cols by cols, and the top-left rowsN by rowsN block becomes one cell;
     * "6-feature" gives 1 + 5 cells and "8-feature" gives 1 + 7.
     */
    private fun feature(id: String, cols: Int, rowsN: Int): CollageLayout {
        val cs = 1f / cols
        val cells = mutableListOf(Cell(0f, 0f, rowsN * cs, rowsN * cs))
        for (r in 0 until cols) {
            for (c in 0 until cols) {
                if (r < rowsN && c < rowsN) continue
                cells += Cell(c * cs, r * cs, cs, cs)
            }
        }
        return CollageLayout(id, cells)
    }

    private fun big(id: String, side: Char, otherN: Int, mainFrac: Float = 0.62f, cols: Int = 1): CollageLayout {
        // The other photos fill rows of up to cols cells, and the last row takes what is left;
        // e.g. otherN 4 with cols 2 gives counts [2, 2].
        val rowsN = (otherN + cols - 1) / cols
        val counts = List(rowsN) { min(cols, otherN - it * cols) }
        // Only the cells of this sub-grid are used, scaled into the area the main cell leaves
        // free.
        val sub = rows("x", counts)
        val cells = mutableListOf<Cell>()
        when (side) {
            'L' -> {
                cells += Cell(0f, 0f, mainFrac, 1f)
                sub.cells.forEach { c -> cells += Cell(mainFrac + c.x * (1 - mainFrac), c.y, c.w * (1 - mainFrac), c.h) }
            }
            'R' -> {
                val r = 1 - mainFrac
                cells += Cell(r, 0f, mainFrac, 1f)
                sub.cells.forEach { c -> cells += Cell(c.x * r, c.y, c.w * r, c.h) }
            }
            // top and bottom transpose the sub-grid so its rows become columns
            'T' -> {
                cells += Cell(0f, 0f, 1f, mainFrac)
                sub.cells.forEach { c -> cells += Cell(c.y, mainFrac + c.x * (1 - mainFrac), c.h, c.w * (1 - mainFrac)) }
            }
            else -> {
                val b = 1 - mainFrac
                cells += Cell(0f, b, 1f, mainFrac)
                sub.cells.forEach { c -> cells += Cell(c.y, c.x * b, c.h, c.w * b) }
            }
        }
        return CollageLayout(id, cells)
    }
}
