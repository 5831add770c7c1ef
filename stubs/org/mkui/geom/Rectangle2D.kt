// Stand-in for the maker's org.mkui rectangles, backed by java.awt.geom.
package org.mkui.geom

abstract class Rectangle2D : AwtShape(java.awt.geom.Rectangle2D.Double()) {
    abstract val x: kotlin.Double
    abstract val y: kotlin.Double
    abstract val width: kotlin.Double
    abstract val height: kotlin.Double

    val minX: kotlin.Double get() = x
    val minY: kotlin.Double get() = y
    val maxX: kotlin.Double get() = x + width
    val maxY: kotlin.Double get() = y + height

    override fun toAwt(): java.awt.Shape = java.awt.geom.Rectangle2D.Double(x, y, width, height)

    class Double(
        override val x: kotlin.Double,
        override val y: kotlin.Double,
        override val width: kotlin.Double,
        override val height: kotlin.Double
    ) : Rectangle2D()
}

/**
 * A rectangle on whole pixels.
 */
class Rectangle(val ix: Int, val iy: Int, val iwidth: Int, val iheight: Int) : Rectangle2D() {
    override val x: kotlin.Double get() = ix.toDouble()
    override val y: kotlin.Double get() = iy.toDouble()
    override val width: kotlin.Double get() = iwidth.toDouble()
    override val height: kotlin.Double get() = iheight.toDouble()
}
