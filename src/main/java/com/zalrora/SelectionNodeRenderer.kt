/*
 * Outlines leaves that are highlighted (probed) or selected, in one pass over only those nodes
 * rather than the whole tree. A leaf in both sets gets a width-2 probing outline and then a
 * width-1 selection outline on top. Each outline is drawn between save and restore, so stroke
 * settings do not carry into later painting.
 */
package com.zalrora

import com.macrofocus.common.collection.Iterables
import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Renders highlighted and selected rectangles.
 */
class SelectionNodeRenderer<N, Row, Column> : AbstractNodeRenderer<N, Row, Column>() {

    override fun isEnabled(view: TreeMapView<N, Row, Column>): Boolean {
        val model = view.model
        return model!!.highlighting.isActive || model.selection.isActive
    }

    override fun getOrder(view: TreeMapView<N, Row, Column>, root: N,
                          pass: Int): Iterable<N> {
        val model = view.model
        // Only nodes in the two sets are visited. shouldPaint still checks each set's active flag,
        // because this order is built from both sets either way.
        return Iterables.concatenate(model!!.highlighting, model.selection)
    }

    override fun getPasses(model: TreeMapModel<N, Row, Column>): Int {
        return 1
    }

    override fun shouldPaint(view: TreeMapView<N, Row, Column>, node: N): Boolean {
        val model = view.model
        return model!!.hasNoChildren(node) && (model.highlighting.isActive && model.highlighting.isSelected(node) ||
                model.selection.isActive && model.selection.isSelected(node))
    }

    override fun paintNode(g: TGraphics, view: TreeMapView<N, Row, Column>,
                           node: N, pass: Int, passes: Int,
                           bounds: Rectangle, shape: Shape): Boolean {
        val model = view.model
        if (model!!.hasNoChildren(node)) {
            // Zero-sized bounds skip drawing. The outline comes from the view's rendered shape,
            // not from the shape parameter.
            if (bounds.width > 0 && bounds.height > 0) {
                // draw probe
                if (model.highlighting.isActive && model.highlighting.isSelected(node)) {
                    g.save()
                    g.stroke = model.settings.probingColor
                    g.lineWidth = 2.0
                    g.stroke(view.getRenderedShape(node))
                    g.restore()
                }

                // draw selection
                if (model.selection.isActive && model.selection.isSelected(node)) {
                    g.save()
                    g.stroke = model.settings.selectionColor
                    g.lineWidth = 1.0
                    g.stroke(view.getRenderedShape(node))
                    g.restore()
                }
            }
        }

        return true
    }
}
