/*
 * Supplies a default parent order for layouts: breadth first from the root, so every parent
 * already has its shape.
 */
package com.zalrora

/**
 * Lays out parents breadth first, so each parent has its shape before its children are placed.
 */
abstract class AbstractAlgorithm : Algorithm {
    override fun <N, Row, Column> iterator(model: TreeMapModel<N, Row, Column>, root: N): Iterable<N> {
        return model.breadthFirstIterator(root)
    }
}
