/*
 * Sorts sibling nodes by size when the settings name a size column; otherwise it hands the whole
 * job to colour ordering. In the size branch the caller's array is not reordered.
 */
package com.zalrora

class SizeOrColorOrdering : Ordering {

    override fun <N, Row, Column> sort(model: TreeMapModel<N, Row, Column>, nodes: Array<N>, sortOrder: Ordering.SortOrder): Array<N> {
        val column = model.settings.sizeColumn

        return if (column != null) {
            // Sorting a clone leaves the input array in its original order.
            val sorted = nodes.clone()
            val comp : Comparator<N> = when(sortOrder) {
                Ordering.SortOrder.Ascending -> AscendingTreeMapNodeComparator(model)
                Ordering.SortOrder.Descending -> DescendingTreeMapNodeComparator(model)
            }
            sorted.sortWith(comp)
            sorted
        } else {
            ColorOrdering.sortStatic(model, nodes, sortOrder)
        }
    }

    /**
     * Compares leaf sizes.
     */
    private class DescendingTreeMapNodeComparator<N, Row, Column>(val model: TreeMapModel<N, Row, Column>) : Comparator<N> {
        override fun compare(a: N, b: N): Int {
            // Comparing b to a reverses the ascending order, so larger sizes come first.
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
