/*
 * Lays out children as a grid of equal square tiles, filled left to right and then row by row,
 * ignoring child sizes, so it does not fill the space. calculateTileSize picks the column count
 * from the parent's aspect ratio, and breadthFirstLayout places tiles of that side. Only
 * rectangular shapes are accepted.
 */
package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.sqrt

class MatrixAlgorithm : AbstractAlgorithm() {

    override fun <N, Row, Column> breadthFirstLayout(
        shape: Shape,
        parent: N,
        children: Array<N>,
        sumSize: Double,
        horizontalVanishingPoint: Int,
        verticalVanishingPoint: Int,
        accessor: TreeMapAccessor<in N>,
        worker: TreeMapWorker?
    ): Boolean {
        if (children.isEmpty()) {
            // Does nothing
        } else if (children.size == 1) {
            // A single child takes the whole parent shape rather than a square tile.
            accessor.setShape(children[0], shape)
        } else {
            val parentBounds2D = shape.bounds2D

            val tileSize = calculateTileSize(parentBounds2D.width, parentBounds2D.height, children.size)

            var x = parentBounds2D.x
            var y = parentBounds2D.y

            var column = 0
            var row = 0
            for (child in children) {
                accessor.setShape(child, Rectangle2D.Double(x, y, tileSize, tileSize))

                column++
                x = parentBounds2D.x + tileSize * column
                // Wrap when the next tile would cross the right edge by more than rounding, so a
                // 400-wide row holds 8 tiles of 50 and a 450-wide one 7 of 450 / 7.
                if (tileSize * (column + 1) - parentBounds2D.width > 1e-9) {
                    x = parentBounds2D.x
                    row++
                    y = parentBounds2D.y + tileSize * row
                    column = 0
                }
            }
        }

        return true
    }

    /**
     * Columns come from sqrt(width * n / height) and rows from n over columns, and the tile must
     * fit both. For example, 400x100 with 8 children gives 6 columns, 2 rows and min(66.7, 50) =
     * 50.
     */
    protected fun calculateTileSize(width: Double, height: Double, numberOfChildren: Int): Double {
        val columns = ceil(sqrt(width * numberOfChildren / height))
        val rows = ceil(numberOfChildren / columns)
        return min(width / columns, height / rows)
    }

    override fun isCompatible(shape: Shape?): Boolean = shape is Rectangle2D

    override fun isSpaceFilling(): Boolean = false

    override fun toString(): String = name

    companion object {

        private val name: String
            get() = "Matrix"
    }
}
