/*
 * sort hands the work to the companion function, which sorts a copy, so the caller's array keeps
 * its order.
 */
package com.zalrora

/**
 * Orders nodes by the value of the colour column, so that nodes of like colours lie together:
 * numbers by value, other values by their text. Without a colour column the order is kept.
 */
class ColorOrdering : Ordering {

    override fun <N, Row, Column> sort(model: TreeMapModel<N, Row, Column>, nodes: Array<N>, sortOrder: Ordering.SortOrder): Array<N> {
        return sortStatic(model, nodes, sortOrder)
    }

    override fun toString(): String = "By color"

    companion object {
        fun <N, Row, Column> sortStatic(model: TreeMapModel<N, Row, Column>, nodes: Array<N>, sortOrder: Ordering.SortOrder): Array<N> {
            val column = model.settings.colorColumn ?: return nodes
            val comparator: Comparator<N> = if (model.isNumericType(column)) {
                // A null value, as from a non-number, sorts before every number; in descending
                // order it comes last.
                compareBy { (model.getValueAt(it, column) as? Number)?.toDouble() }
            } else {
                compareBy { model.getValueAt(it, column)?.toString() }
            }
            val sorted = nodes.clone()
            // Descending reverses the comparator, so the largest numbers or the last texts come
            // first.
            sorted.sortWith(if (sortOrder == Ordering.SortOrder.Descending) comparator.reversed() else comparator)
            return sorted
        }
    }
}
