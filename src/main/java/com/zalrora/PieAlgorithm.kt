/*
 * Lays out a node's children as pie slices inside the largest square centred in the parent's
 * bounds, and walks the tree depth first. Each child's arc is proportional to its size, and the
 * slices follow one another around the circle. The layout leaves gaps around the pie, so it
 * reports itself as not space filling.
 */
package com.zalrora

import org.mkui.geom.Arc2D
import org.mkui.geom.Ellipse2D
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Layout algorithm using a pie diagram.
 */
class PieAlgorithm : AbstractAlgorithm() {
    override fun <N, Row, Column> iterator(model: TreeMapModel<N, Row, Column>, root: N): Iterable<N> {
        return model.depthFirstIterator(root)
    }

    override fun isSpaceFilling(): Boolean {
        return false
    }

    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D || shape is Ellipse2D
    }

    override fun <N, Row, Column> breadthFirstLayout(
            shape: Shape, parent: N, children: Array<N>,
            sumSize: Double, horizontalVanishingPoint: Int,
            verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?
    ): Boolean {
        var bounds: Rectangle2D = shape.bounds2D
        // Centring a square keeps the pie circular: bounds of 200 by 100 give size 100, shiftX 50
        // and shiftY 0.
        val size = Math.min(bounds.width, bounds.height)
        val shiftX = (bounds.width - size) / 2
        val shiftY = (bounds.height - size) / 2
        bounds = Rectangle2D.Double(bounds.x + shiftX, bounds.y + shiftY, size, size)
        // Each slice starts where the previous one ended, and the negative extent sweeps them all
        // in the same direction, so slices never overlap.
        var startAngle = 90.0
        for (child in children) {
            // Each child gets its share of 360 degrees. Sizes 1, 1 and 2 with sumSize 4 give 90,
            // 90 and 180.
            val arcAngle = accessor.getSize(child) * 360 / sumSize
            // closure type 2: pie slice
            accessor.setShape(child, Arc2D.Double(bounds, startAngle, -arcAngle, 2))
            startAngle -= arcAngle
        }
        return true
    }

    override fun toString(): String {
        return "Pie"
    }
}
