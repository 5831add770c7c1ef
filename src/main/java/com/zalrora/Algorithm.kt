package com.zalrora

import org.mkui.geom.Shape

/**
 * A layout: places the children of a parent inside the parent's shape.
 */
interface Algorithm {
    /**
     * Gives each child a shape inside shape through the accessor.
     */
    fun <N, Row, Column> breadthFirstLayout(
        shape: Shape,
        parent: N,
        children: Array<N>,
        sumSize: Double,
        horizontalVanishingPoint: Int,
        verticalVanishingPoint: Int,
        accessor: TreeMapAccessor<in N>,
        worker: TreeMapWorker?
    ): Boolean

    /**
     * The order in which the parents below root are laid out.
     */
    fun <N, Row, Column> iterator(model: TreeMapModel<N, Row, Column>, root: N): Iterable<N>

    /**
     * True if the children cover the whole parent shape.
     */
    fun isSpaceFilling(): Boolean

    /**
     * True if this layout can place children in shape.
     */
    fun isCompatible(shape: Shape?): Boolean
}
