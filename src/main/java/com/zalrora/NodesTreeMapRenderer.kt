/*
 * Paints a tree map view by running a node renderer over the nodes below the model's current root,
 * one pass at a time. The public paint picks either every pass or a single selected one. The
 * private paint walks the renderer's node order and filters by root, renderer, depth rule, screen
 * shape and clip before drawing. A cancelled progress future stops work between nodes, and any
 * node that reports unfinished painting triggers a repaint of the view.
 */
package com.zalrora

import com.macrofocus.common.command.Future
import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle2D

class NodesTreeMapRenderer<N, Row, Column>(private val _nodeRenderer: NodeRenderer<N, Row, Column>, private val _selectedPass: Int) : TreeMapRenderer<N, Row, Column> {

    /**
     * A selected pass of -1 means every pass is painted.
     */
    constructor(nodeRenderer: NodeRenderer<N, Row, Column>): this(nodeRenderer, -1)

    override fun paint(g2: TGraphics, view: TreeMapView<N, Row, Column>, progress: Future<*>?) {
        if (progress == null || !progress.isCancelled) {
            val model = view.model
            if (model != null) {
                val root = model.currentRoot
                if (root != null) {
                    if (_nodeRenderer.isEnabled(view)) {
                        val passes = _nodeRenderer.getPasses(model)
                        if (_selectedPass >= 0) {
                            // Paint only one selected pass
                            if (_selectedPass < passes) {
                                paint(g2, view, model, root, _selectedPass, passes, progress)
                            }
                        } else {
                            // Paint all passes
                            for (pass in 0 until passes) {
                                paint(g2, view, model, root, pass, passes, progress)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun paint(g2: TGraphics, view: TreeMapView<N, Row, Column>, model: TreeMapModel<N, Row, Column>, root: N, pass: Int, passes: Int, progress: Future<*>?) {
        var completed = true
        val screenBounds = Rectangle2D.Double(0.0, 0.0, view.screenTransform.x.screenSize, view.screenTransform.y.screenSize)
        g2.softClip(screenBounds)

        for (node in _nodeRenderer.getOrder(view, root, pass)) {
            if (progress != null && progress.isCancelled) {
                return
            }

            if (!model.isRoot(node) && _nodeRenderer.shouldPaint(view, node)) {
                // Depth is relative to the current root, so a child of the root has depth 1
                // whatever its absolute level.
                val depth = model.getLevel(node) - model.getLevel(root)
                val depthRule = model.settings.depth!!
                if (depthRule.display(depth)) {
                    val shape = view.worldToScreen(node)
                    if (shape != null) {
                        val bounds = shape.bounds
                        if (g2.hitClip(bounds)) {
                            completed = _nodeRenderer.paintNode(g2, view, node, pass, passes, bounds, shape) and completed
                        }
                    }
                }
            }
        }

        // Skipped when cancelled mid-loop, since the early return bypasses this check.
        if (!completed) {
            view.repaint()
        }
    }

    companion object {
        private const val SOFT_CLIPPING = true
    }
}
