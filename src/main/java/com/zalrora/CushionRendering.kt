/*
 * Paints treemap nodes as shaded cushions in two passes, chosen by the pass argument. Pass 0
 * paints each node either flatly or with its cushion image. Pass 1 handles only rectangular,
 * unfiltered nodes: it repaints the face returned by getRenderedShape and adds darker bottom and
 * right faces between that face and the original rectangle, so the node looks raised. Both passes
 * fetch the image from the model and fall back to the model's cushion color or plain color, and
 * paintCushion stretches the image into the target bounds. The returned flag comes from the image
 * draw call and stays true when no image was drawn.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.geom.TextShape
import org.mkui.graphics.CPImage

class CushionRendering : AbstractRendering() {

    /**
     * When true, pass 1 outlines the top face in dark gray, along with the three edges that join
     * it to the base.
     */
    private var drawBorder = false

    override fun <N, Row, Column> paintNode(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape): Boolean {
        var completed = true
        val model = view.model!!

        when (pass) {
            0 -> {
                // Nodes hidden by either the filter or the search are covered with the view
                // background instead of their color. With no background, they are left unpainted.
                if (model.filter.isFiltered(node) || model.search.isFiltered(node)) {
                    val color = view.background
                    if (color != null) {
                        g.setFill(color)
                        g.fill(shape)
                    }
                } else {
                    if (shape is TextShape) {

                        // The cushion color wins, and the plain node color is used only when the
                        // model has no cushion color.
                        val color = model.getCushionColor(node) ?: model.getColor(node)

                        if (color != null) {
                            g.setFill(color)

                            if (shape.isTextOutline) {
                                g.fill(shape)
                            } else {
                                g.font = shape.font!!
                                val bounds2D = shape.bounds2D
                                // Text is drawn at the left edge of its bounds, with the baseline
                                // on the bottom edge, bounds2D.maxY.
                                g.fillText(shape.text, bounds2D.x.toFloat(), bounds2D.maxY.toFloat())
                            }

                        }
                    } else {
                        // Cushions need a minimum size: more than 4 pixels each way for rectangles
                        // and more than 6 for other shapes. So a 5x5 rectangle gets the image,
                        // while a 5x5 non-rectangular shape gets a flat fill.
                        val cushionEnabled = (shape is Rectangle2D && bounds.width > 4 && bounds.height > 4)
                                || (shape !is Rectangle2D && bounds.width > 6 && bounds.height > 6)

                        val image: CPImage? = if (cushionEnabled) {
                            try {
                                model.getCushionImage(node)
                            } catch (e: Throwable) {
                                // A failing image lookup is printed and treated like a missing
                                // image, so the node still gets a flat color.
                                e.printStackTrace()
                                null
                            }
                        } else null

                        if (image != null) {
                            completed = paintCushion(g, view, image, bounds, shape)
                        } else {
                            val color = model.getCushionColor(node) ?: model.getColor(node)

                            if (color != null) {
                                g.setFill(color)
                                g.fill(shape)
                            }
                        }
                    }
                }
            }
            1 -> {
                if (shape is Rectangle2D && !model.filter.isFiltered(node) && !model.search.isFiltered(node)) {

                    // base is the node's full rectangle, and top is the face returned by
                    // getRenderedShape. The gap between them forms the side faces.
                    val base = shape

                    val renderedShape = getRenderedShape(view, model, node, shape)
                    val top = renderedShape as Rectangle2D

                    val cushionEnabled = bounds.width > 4 && bounds.height > 4
                    val image: CPImage? = if (cushionEnabled) {
                        try {
                            model.getCushionImage(node)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            null
                        }
                    } else null

                    if (image != null) {
                        val bounds2D = top.bounds2D
                        // The top face's double bounds are truncated to ints before the image is
                        // stretched into them, so fractional edges are dropped.
                        completed = paintCushion(g, view, image, Rectangle(bounds2D.x.toInt(), bounds2D.y.toInt(), bounds2D.width.toInt(), bounds2D.height.toInt()), top)
                    } else {
                        val color = model.getCushionColor(node) ?: model.getColor(node)
                        g.setFill(color)
                        g.fill(shape)
                    }

                    val color = model.getColor(node)!!

                    val g2 = g.iGraphics

                    // bottom
                    g2.beginPath()
                    // Bottom face: a quad from the top face's bottom edge to the base's bottom
                    // edge. With top (0,0,90,90) and base (0,0,100,100), its corners are (0,90),
                    // (0,100), (100,100) and (90,90).
                    g2.moveTo(top.minX, top.maxY)
                    g2.lineTo(base.x, base.maxY)
                    g2.lineTo(base.maxX, base.maxY)
                    g2.lineTo(top.maxX, top.maxY)
                    g2.closePath()
                    g2.setColor(color.darker())
                    g2.fill()

                    // right
                    g2.beginPath()
                    // The right face joins the top face's right edge to the base's right edge.
                    // Both side faces use the node color darkened once, set again before each
                    // fill.
                    g2.moveTo(top.maxX, top.maxY)
                    g2.lineTo(base.maxX, base.maxY)
                    g2.lineTo(base.maxX, base.minY)
                    g2.lineTo(top.maxX, top.minY)
                    g2.closePath()
                    g2.setColor(color.darker())
                    g2.fill()

                    if (drawBorder) {
                        g.setStroke(g.colorFactory.darkGray)
                        g.strokeRect(top.x, top.y, top.width, top.height)
                        g.strokeLine(top.minX.toInt(), top.maxY.toInt(), base.x.toInt(), base.maxY.toInt())
                        g.strokeLine(top.maxX.toInt(), top.maxY.toInt(), base.maxX.toInt(), base.maxY.toInt())
                        g.strokeLine(top.maxX.toInt(), top.minY.toInt(), base.maxX.toInt(), base.minY.toInt())
                    }
                }

            }
        }
        return completed
    }

    private fun <N, Row, Column> paintCushion(g: TGraphics, view: TreeMapView<N, Row, Column>, image: CPImage, bounds: Rectangle, shape: Shape): Boolean {

        var completed = true

        if (shape is Rectangle2D) {
            // Bilinear interpolation is turned on only when the image must be enlarged to fill the
            // bounds, and the previous setting is restored right after the draw.
            if (bounds.width > image.width || bounds.height > image.height) {
                val interpolationBilinear = g.isInterpolationBilinear
                g.isInterpolationBilinear = true

                completed = g.drawImageStretch(image, bounds.ix, bounds.iy, bounds.iwidth, bounds.iheight)

                g.isInterpolationBilinear = interpolationBilinear
            } else {
                completed = g.drawImageStretch(image, bounds.ix, bounds.iy, bounds.iwidth, bounds.iheight)
            }
        } else {
            // Non-rectangular shapes are drawn clipped to the shape, with the drawn width and
            // height capped at the view size.
            val width = Math.min(bounds.iwidth, view.size.iwidth)
            val height = Math.min(bounds.iheight, view.size.iheight)

            if (bounds.width > image.width || bounds.height > image.height) {
                val interpolationBilinear = g.isInterpolationBilinear
                g.isInterpolationBilinear = true

                completed = g.drawClippedImage(image, bounds.ix, bounds.iy, bounds.iwidth, bounds.iheight, width, height, bounds, shape)

                g.isInterpolationBilinear = interpolationBilinear
            } else {
                completed = g.drawClippedImage(image, bounds.ix, bounds.iy, bounds.iwidth, bounds.iheight, width, height, bounds, shape)
            }
        }

        return completed
    }

    /**
     * Does nothing, so this rendering draws no separate borders.
     */
    override fun <N, Row, Column> paintBorder(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape) {
    }

    override fun toString(): String {
        // Display name of this rendering.
        return "Cushion"
    }
}
