// Stand-in for the maker's filter: the values that are filtered out, and listeners told of each change.
package com.macrofocus.common.filter

import com.macrofocus.common.properties.Listenable

class MutableFilter<T> : Listenable() {
    private var filtered: Set<T> = emptySet()

    fun isFiltered(t: T): Boolean = t in filtered

    fun setFiltered(items: Iterable<T>) {
        val set = items.toSet()
        if (set != filtered) {
            filtered = set
            fireChanged()
        }
    }
}
