// Stand-in for the maker's sizes.
package com.macrofocus.common.geom

data class Dimension(val width: Double, val height: Double) {
    val iwidth: Int get() = width.toInt()
    val iheight: Int get() = height.toInt()
}

/** The size that a component or label would like to have. */
interface PreferredSize {
    val width: Double
    val height: Double
}
