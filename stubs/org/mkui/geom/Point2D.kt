// Stand-in for the maker's org.mkui points.
package org.mkui.geom

abstract class Point2D {
    abstract val x: kotlin.Double
    abstract val y: kotlin.Double

    class Double(override val x: kotlin.Double, override val y: kotlin.Double) : Point2D()
}

/**
 * A point on whole pixels.
 */
class Point(val x: Int, val y: Int)
