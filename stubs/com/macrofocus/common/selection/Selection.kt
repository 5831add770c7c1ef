// Stand-in for the maker's selections: the selected values, and listeners told of each change.
package com.macrofocus.common.selection

import com.macrofocus.common.properties.Listenable

open class MutableSelection<T> : Listenable(), Iterable<T> {
    private var selected: Set<T> = emptySet()

    val isActive: Boolean get() = selected.isNotEmpty()

    fun isSelected(t: T): Boolean = t in selected

    /** Keeps the order of items. */
    fun setSelected(items: Iterable<T>) {
        val set = LinkedHashSet<T>().apply { addAll(items) }
        if (set.toList() != selected.toList()) {
            selected = set
            fireChanged()
        }
    }

    fun clearSelection() = setSelected(emptyList())

    override fun iterator(): Iterator<T> = selected.iterator()
}

open class MutableSingleSelection<T> : Listenable() {
    var selected: T? = null
        set(value) {
            if (field != value) {
                field = value
                fireChanged()
            }
        }
}
