/*
 * Shrinks every non-root rectangle by a percentage, using the mode fixed in the companion object.
 * Other shapes and the root are returned unchanged.
 */
package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * A nesting that insets the [Shape] proportionally to its size.
 */
class ProportionalNesting : AbstractNesting() {
    enum class Type {
        Raw, KeepAspectRatio, EqualBorderWidth
    }

    override fun <N, Row, Column> subtract(model: TreeMapModel<N, Row, Column>, shape: Shape, node: N, amount: Double): Shape {
        if (model.isRoot(node) || shape !is Rectangle2D) {
            return shape
        }

        val rectangle: Rectangle2D = shape
        // amount is a percentage, so 10 gives a proportion of 0.1.
        val proportion = amount / 100

        val bounds: Rectangle2D = when (type) {
            // Raw takes the proportion off each side: a width of 100 at 10 percent gives an inset
            // of 10 and a width of 80.
            Type.Raw -> Rectangle2D.Double(
                    rectangle.x + rectangle.width * proportion,
                    rectangle.y + rectangle.height * proportion,
                    rectangle.width * (1f - 2 * proportion),
                    rectangle.height * (1f - 2 * proportion))
            Type.KeepAspectRatio -> {
                // Keeps (1 - proportion) of the area and scales both sides by its square root,
                // centred: 100 by 50 at 19 percent gives 90 by 45.
                val innerArea = rectangle.width * rectangle.height * (1f - proportion)
                val w = rectangle.width * Math.sqrt(innerArea / (rectangle.width * rectangle.height))
                val h = rectangle.height * Math.sqrt(innerArea / (rectangle.width * rectangle.height))
                Rectangle2D.Double(
                        rectangle.x + (rectangle.width - w) / 2,
                        rectangle.y + (rectangle.height - h) / 2,
                        w,
                        h)
            }
            Type.EqualBorderWidth -> {
                val W = rectangle.width * rectangle.height * (1f - proportion)
                // Solves (w - 2L)(h - 2L) = W for a single border width L, taking the smaller
                // root: 100 by 100 at 19 percent gives W 8100 and L 5, which leaves 90 by 90.
                val L = (-Math.sqrt(
                        4 * W
                                + rectangle.height * rectangle.height
                                - 2 * rectangle.height * rectangle.width
                                + rectangle.width * rectangle.width)
                        + rectangle.height
                        + rectangle.width) / 4
                Rectangle2D.Double(rectangle.x + L, rectangle.y + L, rectangle.width - 2 * L, rectangle.height - 2 * L)
            }
        }

        return bounds
    }

    override fun toString(): String {
        return "Proportional"
    }

    companion object {

        val type = Type.EqualBorderWidth
    }
}
