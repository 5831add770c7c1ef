/*
 * Paints the Swing tree map view into images and sends it mouse events. It checks cushion colours,
 * probing at a limited depth, the label size threshold, the tool tip, the selection outline and
 * rubber-band selection. The model has four leaves of size 4 in groups A and B, coloured by Name.
 * paint waits for the model and the event thread before painting, and bounds maps a node to screen
 * coordinates.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import java.awt.Color
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import javax.swing.SwingUtilities
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.mkui.geom.Point
import org.mkui.geom.Rectangle2D
import org.molap.dataframe.DefaultDataFrame

class SwingTreeMapViewTest {
    private val model = DefaultTreeMapModel(
        DefaultDataFrame(
            listOf("Group", "Name", "Size"), listOf(String::class, String::class, Double::class),
            listOf(listOf("A", "a1", 4.0), listOf("A", "a2", 4.0), listOf("B", "b1", 4.0), listOf("B", "b2", 4.0))
        )
    ).apply {
        settings.setGroupByByNames("Group")
        settings.setSizeByName("Size")
        settings.setColorByName("Name")
        settings.dimension = Dimension(400.0, 200.0)
    }
    private val view = SwingTreeMapView(model).apply { nativeComponent.setSize(400, 200) }
    private val leaves = (0..3).map { model.getNode(it) }

    private fun paint(): BufferedImage {
        model.waitUntilReady()
        // Running an empty task and waiting for it lets events already queued on the event
        // dispatch thread finish before the paint.
        SwingUtilities.invokeAndWait {}
        return BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB).also { view.nativeComponent.paint(it.createGraphics()) }
    }

    private fun bounds(node: DefaultTreeMapModel.Node): Rectangle2D = view.worldToScreen(node)!!.bounds2D

    /**
     * Events go straight to the component with a click count of 1 and no modifiers.
     */
    private fun mouse(id: Int, x: Double, y: Double) =
        view.nativeComponent.dispatchEvent(MouseEvent(view.nativeComponent, id, 0L, 0, x.toInt(), y.toInt(), 1, false))

    private fun BufferedImage.colors(r: Rectangle2D): Set<Int> =
        (r.x.toInt() until r.maxX.toInt()).flatMap { x -> (r.y.toInt() until r.maxY.toInt()).map { y -> getRGB(x, y) } }.toSet()

    /** Asserts that the node's centre shows about its cushion colour, and gives that centre. */
    private fun assertCushionAtCentre(image: BufferedImage, node: DefaultTreeMapModel.Node): Point {
        val b = bounds(node)
        val x = (b.x + b.width / 2).toInt()
        val y = (b.y + b.height / 2).toInt()
        val centre = Color(image.getRGB(x, y))
        val expected = model.getCushionColor(node)!!
        // Allows a summed channel difference below 24 from the cushion colour.
        assertTrue(Math.abs(centre.red - expected.red) + Math.abs(centre.green - expected.green) + Math.abs(centre.blue - expected.blue) < 24, "$node $centre $expected")
        return Point(x, y)
    }

    @Test
    fun leavesShowTheirCushionColoursInTheirShapes() {
        val image = paint()
        for (leaf in leaves) assertCushionAtCentre(image, leaf)
    }

    @Test
    fun aLimitedDepthPaintsAndProbesTheGroupsAtThatDepth() {
        model.settings.setGroupByByNames("Group", "Name")
        model.settings.setColorByName("Group")
        // With depth 1, painting and hit tests stop at groups A and B, so each group's centre
        // shows its cushion and probes to that group.
        model.settings.depth = Depth(1)
        val image = paint()
        for (group in model.getChildren(model.root!!)) {
            assertSame(group, model.getNode(assertCushionAtCentre(image, group)))
        }
    }

    @Test
    fun labelsShowOnlyInLeavesOfMoreThanFourPixels() {
        // Four leaves of 100 x 100 in the fixed dimension, the first at the origin
        model.settings.setGroupByByNames()
        model.settings.dimensionFixed = true
        // At width 16 the 100-pixel leaves scale to 4 pixels wide, so adding labels changes the
        // first leaf's pixels only at width 400.
        for (width in listOf(400, 16)) {
            view.nativeComponent.setSize(width, 200)
            model.settings.setLabelsByNames()
            val plain = paint()
            model.settings.setLabelsByNames("Name")
            val b = bounds(leaves[0])
            assertEquals(width == 400, paint().colors(b) != plain.colors(b), "$width: $b")
        }
    }

    @Test
    fun pointerProbesAndShowsTheToolTipAndClickSelects() {
        model.settings.setToolTipByNames("Name")
        paint()
        val b = bounds(leaves[2])
        // Probing on mouse move must not mark the view dirty.
        view.isDirty = false
        mouse(MouseEvent.MOUSE_MOVED, b.x + 5, b.y + 5)
        assertEquals(leaves[2], model.probing.selected)
        assertFalse(view.isDirty)
        assertTrue(model.highlighting.isSelected(leaves[2]))
        val image = paint()
        // The tool tip background shows 14 pixels right of and below the pointer.
        assertTrue(image.getRGB(b.x.toInt() + 5 + 14, b.y.toInt() + 5 + 14) == model.settings.tooltipBackground!!.rgb)

        mouse(MouseEvent.MOUSE_CLICKED, b.x + 5, b.y + 5)
        assertEquals(listOf(leaves[2]), model.selection.toList())
        // A 3-pixel-wide strip across the leaf's left edge must contain the selection colour of
        // the outline.
        val outline = paint().colors(Rectangle2D.Double(b.x - 1, b.y - 1, 3.0, b.height + 2))
        assertTrue(model.settings.selectionColor!!.rgb in outline)

        mouse(MouseEvent.MOUSE_EXITED, 0.0, 0.0)
        assertEquals(null, model.probing.selected)
        // Once the pointer leaves, probing is cleared and no tool tip shows at that spot.
        assertTrue(paint().getRGB(b.x.toInt() + 19, b.y.toInt() + 19) != model.settings.tooltipBackground!!.rgb)
    }

    @Test
    fun rubberBandSelectsExactlyTheLeavesInsideIt() {
        paint()
        val first = bounds(leaves[0])
        val second = bounds(leaves[1])
        // The band starts one pixel outside the two leaves and ends one pixel past them, so both
        // lie fully inside it.
        mouse(MouseEvent.MOUSE_PRESSED, minOf(first.x, second.x) - 1, minOf(first.y, second.y) - 1)
        mouse(MouseEvent.MOUSE_DRAGGED, maxOf(first.maxX, second.maxX) + 1, maxOf(first.maxY, second.maxY) + 1)
        assertTrue(view.getRubberBand().getRubberBand().isActive)
        mouse(MouseEvent.MOUSE_RELEASED, maxOf(first.maxX, second.maxX) + 1, maxOf(first.maxY, second.maxY) + 1)
        assertEquals(setOf(leaves[0], leaves[1]), model.selection.toSet())
    }
}
