/*
 * The layout worker calls subtract on each parent, with the nesting amount from that parent's
 * column settings.
 */
package com.zalrora

import org.mkui.geom.Shape

/**
 * A nesting leaves room around the children of a parent: it returns the part of shape that they get.
 */
abstract class AbstractNesting {
    abstract fun <N, Row, Column> subtract(model: TreeMapModel<N, Row, Column>, shape: Shape, node: N, amount: Double): Shape
}
