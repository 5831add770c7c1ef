/*
 * Adapts an mkui Shape to the java.awt.geom.Shape interface so AWT code can query and draw it.
 * Each query wraps its arguments in mkui geometry and delegates to the wrapped shape. Path
 * iteration converts the optional AWT transform through AffineTransformHelper and wraps the
 * resulting mkui iterator in PathIteratorPathIterator, which forwards every call unchanged.
 */
package com.zalrora.crossplatform

import java.awt.Rectangle
import java.awt.Shape
import java.awt.geom.AffineTransform
import java.awt.geom.PathIterator
import java.awt.geom.Rectangle2D
import org.mkui.geom.Point2D

class ShapeShape(private val shape: org.mkui.geom.Shape) : Shape {
    override fun getBounds(): Rectangle {
        // Built from the ix, iy, iwidth and iheight values of the wrapped shape's bounds.
        shape.bounds.let { b ->
            return Rectangle(b.ix, b.iy, b.iwidth, b.iheight)
        }
    }

    override fun getBounds2D(): Rectangle2D {
        shape.bounds2D.let { b ->
            return Rectangle2D.Double(b.x, b.y, b.width, b.height)
        }
    }

    override fun contains(x: Double, y: Double): Boolean {
        return shape.contains(Point2D.Double(x, y))
    }

    override fun contains(p: java.awt.geom.Point2D): Boolean {
        return contains(p.x, p.y)
    }

    override fun intersects(x: Double, y: Double, w: Double, h: Double): Boolean {
        return shape.intersects(org.mkui.geom.Rectangle2D.Double(x, y, w, h))
    }

    override fun intersects(r: Rectangle2D): Boolean {
        return intersects(r.x, r.y, r.width, r.height)
    }

    /**
     * Goes through the Rectangle2D overload below, which throws UnsupportedOperationException, so
     * this call throws as well.
     */
    override fun contains(x: Double, y: Double, w: Double, h: Double): Boolean {
        return contains(Rectangle2D.Double(x, y, w, h))
    }

    override fun contains(r: Rectangle2D): Boolean {
        throw UnsupportedOperationException()
    }

    override fun getPathIterator(at: AffineTransform?): PathIterator {
        // A null AWT transform is passed on to the wrapped shape as null.
        val affineTransform = AffineTransformHelper.convert(at)
        return shape.getPathIterator(affineTransform)
            .let { PathIteratorPathIterator(it) }
    }

    /**
     * Uses the same transform conversion and iterator wrapping as the overload above.
     */
    override fun getPathIterator(at: AffineTransform?, flatness: Double): PathIterator {
        val affineTransform = AffineTransformHelper.convert(at)
        return shape.getPathIterator(affineTransform)
            .let { PathIteratorPathIterator(it) }
    }

    /**
     * Forwards each AWT PathIterator call to the mkui iterator; winding rules and segment type
     * codes are returned without translation.
     */
    class PathIteratorPathIterator(
        private val pathIterator: org.mkui.geom.PathIterator,
    ) : PathIterator {
        override fun getWindingRule(): Int {
            return pathIterator.windingRule
        }

        override fun isDone(): Boolean {
            return pathIterator.isDone
        }

        override fun next() {
            pathIterator.next()
        }

        override fun currentSegment(coords: FloatArray): Int {
            return pathIterator.currentSegment(coords)
        }

        override fun currentSegment(coords: DoubleArray): Int {
            return pathIterator.currentSegment(coords)
        }
    }

}
