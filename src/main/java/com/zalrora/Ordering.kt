/*
 * Sorts a parent's child nodes, ascending or descending, and returns them as an array for layout.
 */
package com.zalrora

/**
 * The order in which the children of a parent are laid out.
 */
interface Ordering {
    enum class SortOrder {
        Ascending, Descending
    }

    fun <N, Row, Column> sort(model: TreeMapModel<N, Row, Column>, nodes: Array<N>, sortOrder: Ordering.SortOrder): Array<N>
}
