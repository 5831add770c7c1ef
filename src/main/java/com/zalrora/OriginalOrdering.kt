/*
 * Keeps nodes in their given order for descending sorts and reverses them for ascending ones; the
 * model is not consulted.
 */
package com.zalrora

class OriginalOrdering : Ordering {

    override fun <N, Row, Column> sort(model: TreeMapModel<N, Row, Column>, nodes: Array<N>, sortOrder: Ordering.SortOrder): Array<N> {
        return when (sortOrder) {
            Ordering.SortOrder.Ascending -> {
                val result = nodes.copyOf()
                reverse(result)
                result
            }
            // Returns the caller's array itself, not a copy.
            Ordering.SortOrder.Descending -> nodes
        }
    }

    override fun toString(): String = "Original"

    companion object {

        /**
         * Swaps from both ends inward in place; an odd middle element, such as b in [a, b, c],
         * stays put.
         */
        fun <T> reverse(data: Array<T>) {
            var left = 0
            var right = data.size - 1
            while (left < right) {
                val temp = data[left]

                data[left] = data[right]
                data[right] = temp

                left++
                right--
            }
        }
    }
}
