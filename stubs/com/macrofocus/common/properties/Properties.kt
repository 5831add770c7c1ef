// Stand-in for the maker's properties: values that tell their listeners when they change.
package com.macrofocus.common.properties

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds listeners and tells each of them about a change.
 */
open class Listenable {
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    protected fun fireChanged() {
        for (listener in listeners) listener()
    }
}

open class MutableProperty<T>(initialValue: T) : Listenable() {
    var value: T = initialValue
        set(value) {
            if (field != value) {
                field = value
                fireChanged()
            }
        }
}

/**
 * Properties by key, each created once; a change to any of them is told to the listeners of the whole.
 */
class MutableProperties<K> : Listenable() {
    private val properties = LinkedHashMap<K, MutableProperty<Any?>>()

    fun createProperty(key: K, value: Any?): MutableProperty<Any?> =
        properties.getOrPut(key) { MutableProperty(value).also { it.addListener(::fireChanged) } }

    fun getValue(key: K): Any? = properties[key]?.value
}
