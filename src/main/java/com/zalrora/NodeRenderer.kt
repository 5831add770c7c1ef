/*
 * Splits node painting into passes counted by getPasses; for each pass, getOrder lists the nodes
 * below a root in painting order, shouldPaint picks the ones to paint, and paintNode paints one,
 * told both the current pass and the total.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Paints the nodes of a view, one pass after the other.
 */
interface NodeRenderer<N, Row, Column> {
    fun isEnabled(view: TreeMapView<N, Row, Column>): Boolean

    fun getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N>

    fun getPasses(model: TreeMapModel<N, Row, Column>): Int

    fun shouldPaint(view: TreeMapView<N, Row, Column>, node: N): Boolean

    /**
     * @return false if the node is not fully painted yet, so that the view paints again
     */
    fun paintNode(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape): Boolean
}
