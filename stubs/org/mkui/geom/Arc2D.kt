// Stand-in for the maker's org.mkui arcs, backed by java.awt.geom.Arc2D.
package org.mkui.geom

abstract class Arc2D private constructor(awt: java.awt.geom.Arc2D) : AwtShape(awt) {
    /**
     * An arc of the ellipse framed by bounds; closure 0 is open, 1 a chord and 2 a pie slice.
     */
    class Double(bounds: Rectangle2D, start: kotlin.Double, extent: kotlin.Double, closure: Int) : Arc2D(
        java.awt.geom.Arc2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, start, extent, closure)
    )
}
