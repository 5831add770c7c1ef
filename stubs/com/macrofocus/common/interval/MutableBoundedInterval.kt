// Stand-in for the maker's bounded interval: start to start + extent, kept inside minimum to maximum.
package com.macrofocus.common.interval

import com.macrofocus.common.properties.Listenable

class MutableBoundedInterval(start: Double, extent: Double, val minimum: Double, val maximum: Double) : Listenable() {
    var extent: Double = extent.coerceIn(0.0, maximum - minimum)
        private set

    var start: Double = start.coerceIn(minimum, maximum - this.extent)
        set(value) {
            val bounded = value.coerceIn(minimum, maximum - extent)
            if (field != bounded) {
                field = bounded
                fireChanged()
            }
        }
}
