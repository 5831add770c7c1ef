/*
 * Tests the cross-platform helpers: converting transforms both ways, the AWT shape wrapper over
 * library rectangles and arcs, and label sizing by the headless graphics on and off the Swing
 * event thread.
 */
package com.zalrora.crossplatform

import java.awt.geom.AffineTransform
import java.awt.geom.PathIterator
import java.awt.geom.Point2D
import javax.swing.SwingUtilities
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.mkui.geom.Arc2D
import org.mkui.geom.Rectangle2D
import org.mkui.labeling.EnhancedLabel

class CrossPlatformTest {
    @Test
    fun affineTransformKeepsMatrixBothWays() {
        val at = AffineTransform(1.0, 2.0, 3.0, 4.0, 5.0, 6.0)
        // All six matrix entries survive both conversions, and null converts to null.
        assertEquals(at, AffineTransformHelper.from(at))
        assertEquals(at, AffineTransformHelper.convert(at))
        assertNull(AffineTransformHelper.from(null))
        assertNull(AffineTransformHelper.convert(null))
    }

    @Test
    fun rectangleBoundsAndHitTests() {
        val s = ShapeShape(Rectangle2D.Double(1.5, 2.5, 10.0, 20.0))
        // Integer bounds round outwards: x 1.5..11.5 becomes 1..12 (width 11), and y 2.5..22.5
        // becomes 2..23 (height 21).
        assertEquals(java.awt.Rectangle(1, 2, 11, 21), s.bounds)
        assertEquals(java.awt.geom.Rectangle2D.Double(1.5, 2.5, 10.0, 20.0), s.bounds2D)
        assertTrue(s.contains(Point2D.Double(5.0, 5.0)))
        assertFalse(s.contains(0.0, 5.0))
        assertTrue(s.intersects(java.awt.geom.Rectangle2D.Double(10.0, 20.0, 5.0, 5.0)))
        assertFalse(s.intersects(20.0, 0.0, 5.0, 5.0))
        // Containment of a rectangle is not supported and throws.
        assertThrows(UnsupportedOperationException::class.java) {
            s.contains(java.awt.geom.Rectangle2D.Double(2.0, 3.0, 1.0, 1.0))
        }
    }

    @Test
    fun pieSlicePathIsForwarded() {
        // The slice starts at 90 degrees and sweeps -90, so its path starts at the top point (50,
        // 0) of the 100 x 100 square.
        val s = ShapeShape(Arc2D.Double(Rectangle2D.Double(0.0, 0.0, 100.0, 100.0), 90.0, -90.0, 2))
        val it = s.getPathIterator(null)
        val c = DoubleArray(6)
        assertEquals(PathIterator.SEG_MOVETO, it.currentSegment(c))
        assertEquals(50.0, c[0], 1e-9)
        assertEquals(0.0, c[1], 1e-9)
        var last = -1
        while (!it.isDone) { last = it.currentSegment(c); it.next() }
        assertEquals(PathIterator.SEG_CLOSE, last)
        // The top-right quarter point lies inside the slice, and the bottom-left one lies outside
        // it.
        assertTrue(s.contains(75.0, 25.0))
        assertFalse(s.contains(25.0, 75.0))
    }

    private fun label(text: String) = EnhancedLabel().apply { this.text = text; setInsets(0, 2, 0, 1) }

    @Test
    fun headlessSizesLabelOnAndOffEventThread() {
        // Sizing works off the event thread too, and a longer text gives a wider label.
        val size = Headless().sizeLabel(label("Hello"), null, 0, 0)
        assertTrue(size.width > 3 && size.height > 0)
        SwingUtilities.invokeAndWait {
            val short = Headless().sizeLabel(label("Hello"), null, 0, 0)
            val long = Headless().sizeLabel(label("Hello, world"), null, 0, 0)
            assertTrue(long.width > short.width)
        }
    }
}
