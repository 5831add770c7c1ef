// Stand-in for the maker's org.mkui geometry: shapes backed by java.awt.geom.
package org.mkui.geom

typealias AffineTransform = java.awt.geom.AffineTransform

/** Iterates a path with AWT's segment constants and winding rules. */
typealias PathIterator = java.awt.geom.PathIterator

interface Shape {
    val bounds: Rectangle
    val bounds2D: Rectangle2D
    fun contains(p: Point2D): Boolean
    fun intersects(r: Rectangle2D): Boolean
    fun getPathIterator(at: AffineTransform?): PathIterator
}

/**
 * A shape whose geometry is an AWT shape.
 */
open class AwtShape(private val awt: java.awt.Shape) : Shape {
    protected open fun toAwt(): java.awt.Shape = awt

    override val bounds: Rectangle
        get() = toAwt().bounds.let { Rectangle(it.x, it.y, it.width, it.height) }

    override val bounds2D: Rectangle2D
        get() = toAwt().bounds2D.let { Rectangle2D.Double(it.x, it.y, it.width, it.height) }

    override fun contains(p: Point2D): Boolean = toAwt().contains(p.x, p.y)

    override fun intersects(r: Rectangle2D): Boolean = toAwt().intersects(r.x, r.y, r.width, r.height)

    override fun getPathIterator(at: AffineTransform?): PathIterator = toAwt().getPathIterator(at)
}
