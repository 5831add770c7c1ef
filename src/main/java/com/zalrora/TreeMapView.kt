/*
 * Exposes the model, the view's pixel size and the world-to-screen scaling, so renderers can map
 * each node's laid-out shape onto the screen and ask for repaints.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import java.awt.Color
import org.mkui.geom.Shape

/**
 * What the renderers see of the component that shows a tree map.
 */
interface TreeMapView<N, Row, Column> {
    val model: TreeMapModel<N, Row, Column>?

    val background: Color?

    val size: Dimension

    val screenTransform: ScreenTransform

    val labelRenderer: TreeMapLabelRenderer<N, Row, Column>

    /**
     * The node's shape on the screen, or null if it has none.
     */
    fun worldToScreen(node: N): Shape?

    /**
     * The node's shape on the screen as the rendering paints it.
     */
    fun getRenderedShape(node: N): Shape

    fun repaint()
}
