/*
 * Paints tree map leaves by handing every drawing step to the rendering held in the model's
 * settings, which also supplies the visiting order and the pass count. For each leaf with positive
 * area, the node body is drawn first, then the optional background and label, and the border last
 * so it lies over them. Only the body's result decides whether painting completed.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Basic node renderer for tree map.
 */
class LeafNodeRenderer<N, Row, Column>(private val drawText: Boolean) : AbstractNodeRenderer<N, Row, Column>() {

    override fun isEnabled(view: TreeMapView<N, Row, Column>): Boolean = true

    override fun getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        val model = view.model!!
        val rendering = model.settings.rendering!!
        return rendering.getOrder(view, root, pass)
    }

    override fun shouldPaint(view: TreeMapView<N, Row, Column>, node: N): Boolean {
        val model = view.model!!
        return model.hasNoChildren(node)
    }

    override fun getPasses(model: TreeMapModel<N, Row, Column>): Int {
        val rendering = model.settings.rendering!!
        return rendering.getPasses(model)
    }

    override fun paintNode(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int,
            bounds: Rectangle, shape: Shape): Boolean {
        // Stays true for zero-sized bounds, so skipped nodes never force a repaint.
        var completed = true
        val model = view.model!!

        // filter out zero sized rectangles
        if (bounds.width > 0 && bounds.height > 0) {
            val settings = model.settings
            val rendering = settings.rendering!!
            completed = rendering.paintNode(g, view, node, pass, bounds, shape)
            if (drawText) {
                // draw text if large enough
                if (bounds.width > 4 && bounds.height > 4) {
                    if (settings.backgroundColumn != null) {
                        rendering.paintBackground(g, view, node, pass, passes, bounds, shape)
                    }
                    if (!settings.labelsColumns.isEmpty()) {
                        rendering.paintLabel(g, view, node, pass, passes, bounds, shape)
                    }
                }
            }
            rendering.paintBorder(g, view, node, pass, bounds, shape)
        }

        return completed
    }
}
