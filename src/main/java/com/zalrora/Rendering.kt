/*
 * Brings together the steps that paint one node. getPasses and getOrder set how many passes run
 * and which nodes each pass visits, paintNode paints a node, and paintBorder, paintBackground and
 * paintLabel draw its parts. Every call takes the node's screen bounds and shape. getRenderedShape
 * gives the shape as drawn, and SwingTreeMapView's own getRenderedShape delegates to it.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * How a node is painted: its body, border, background and label, in one or more passes.
 */
interface Rendering {
    fun <N, Row, Column> getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N>

    fun <N, Row, Column> getPasses(model: TreeMapModel<N, Row, Column>): Int

    /**
     * @return false if the node is not fully painted yet
     */
    fun <N, Row, Column> paintNode(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape): Boolean

    fun <N, Row, Column> paintBorder(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape)

    fun <N, Row, Column> paintBackground(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape)

    fun <N, Row, Column> paintLabel(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape)

    /**
     * The shape as painted, raised by the node's height where a height column is set.
     */
    fun <N, Row, Column> getRenderedShape(view: TreeMapView<N, Row, Column>, model: TreeMapModel<N, Row, Column>, node: N, shape: Shape): Shape
}
