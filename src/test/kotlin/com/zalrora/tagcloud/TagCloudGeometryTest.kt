/*
 * Checks how the Archimedean spiral's radius grows, and Point2d distance and copying.
 */
package com.zalrora.tagcloud

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TagCloudGeometryTest {
    @Test
    fun spiralGrowsByDistancePerTurn() {
        val spiral = ArchimedeanSpiral(10.0)
        val p = Point2d()
        // One full turn (2π) lands at radius 10 on the x axis, and half a turn gives radius 5,
        // because the radius grows linearly with the angle.
        spiral[2 * Math.PI, p]
        assertEquals(10.0, p.x, 1e-9)
        assertEquals(0.0, p.y, 1e-9)
        assertEquals(5.0, spiral.getRadius(Math.PI), 1e-9)
    }

    @Test
    fun pointDistanceAndCopy() {
        val p = Point2d(3.0, 4.0)
        assertEquals(25.0, p.distanceSquared(Point2d()))
        assertEquals(5.0, p.distance(Point2d()))
        val copy = Point2d(p)
        p.x = 9.0
        assertEquals(3.0, copy.x)
        assertEquals(4.0, copy.y)
    }
}
