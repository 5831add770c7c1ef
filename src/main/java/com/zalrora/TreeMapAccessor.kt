/*
 * Gives a layout the sizes and tree structure it reads, and a place to store each node's shape,
 * which getShape hands back later.
 */
package com.zalrora

import org.mkui.geom.Shape

/**
 * What a layout reads and writes on the nodes it places.
 */
interface TreeMapAccessor<N> {
    fun getSize(node: N): Double

    fun setShape(node: N, shape: Shape?)

    /**
     * The shape a layout gave the node, or null before it was laid out.
     */
    fun getShape(node: N): Shape?

    fun hasNoChildren(node: N): Boolean

    /**
     * The root has level 0, its children level 1, and so on.
     */
    fun getLevel(node: N): Int
}
