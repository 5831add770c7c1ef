/*
 * Sorts a copy of the sibling array by each node's size from the model, ascending or descending,
 * whatever the size column setting is. Ties keep their relative order because sortWith on an array
 * is stable.
 */
package com.zalrora

/**
 * Orders nodes by sizes (descending or ascending).
 */
class SizeOrdering : Ordering {
    override fun <N, Row, Column> sort(model: TreeMapModel<N, Row, Column>, nodes: Array<N>, sortOrder: Ordering.SortOrder): Array<N> {
        val sorted = nodes.clone()
        val comp : Comparator<N> = when(sortOrder) {
            Ordering.SortOrder.Ascending -> AscendingTreeMapNodeComparator(model)
            Ordering.SortOrder.Descending -> DescendingTreeMapNodeComparator(model)
        }
        sorted.sortWith(comp)
        return sorted
    }

    /**
     * Compares leaf sizes.
     */
    private class DescendingTreeMapNodeComparator<N, Row, Column>(val model: TreeMapModel<N, Row, Column>) : Comparator<N> {
        override fun compare(a: N, b: N): Int {
            // Comparing b to a reverses the ascending order, so larger sizes sort first.
            return model.getSize(b).compareTo(model.getSize(a))
        }
    }

    /**
     * Compares leaf sizes.
     */
    private class AscendingTreeMapNodeComparator<N, Row, Column>(val model: TreeMapModel<N, Row, Column>) :
            Comparator<N> {
        override fun compare(a: N, b: N): Int {
            return model.getSize(a).compareTo(model.getSize(b))
        }
    }

    override fun toString(): String {
        return "By size"
    }
}
