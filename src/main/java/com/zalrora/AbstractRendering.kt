/*
 * getPasses and getOrder give the number of passes and the order in which nodes are painted in
 * each pass. paintBackground and paintLabel both draw on the shape from getRenderedShape, which
 * moves a rectangle up and to the left by the node's scaled height, so the tint and the text
 * follow the raised tiles. Labels are drawn only on the final pass, after every tile.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import java.awt.Color
import javax.swing.SwingConstants
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.labeling.EnhancedLabel

/**
 * Paints the flat map in pass 0. With a height column, a second pass paints the raised tiles from
 * the top left to the bottom right, so that nearer tiles cover the faces of those behind them.
 */
abstract class AbstractRendering : Rendering {

    /**
     * There are two passes only when a height column is set, the same condition under which
     * getRenderedShape raises tiles.
     */
    override fun <N, Row, Column> getPasses(model: TreeMapModel<N, Row, Column>): Int {
        return if (model.settings.heightColumn != null) 2 else 1
    }

    override fun <N, Row, Column> getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        val model = view.model!!
        val nodes = model.preorderEnumeration(root)
        // Pass 0 keeps preorder, so parents are painted under their children. Later passes sort by
        // x + y of the bounds, so a tile nearer the top left is painted first and covered by those
        // after it. A node without a shape counts as 0.0, and because sortedBy is stable, ties
        // keep preorder.
        return if (pass == 0) nodes else nodes.sortedBy { node -> model.getShape(node)?.bounds2D?.let { it.x + it.y } ?: 0.0 }
    }

    /**
     * Tints the node, half transparent, in the colour that the background column gives it.
     */
    override fun <N, Row, Column> paintBackground(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape) {
        val model = view.model!!
        val column = model.settings.backgroundColumn ?: return
        val color = model.getColorMap(column)?.getColor(model.getValueAt(node, column)) ?: return
        g.setFill(Color(color.red, color.green, color.blue, 128))
        g.fill(getRenderedShape(view, model, node, shape))
    }

    /**
     * Paints the labels of the label columns one below the other, on the last pass, as far as they
     * fit in the node, and clipped to its shape.
     */
    override fun <N, Row, Column> paintLabel(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape) {
        if (pass != passes - 1) return
        val model = view.model!!
        val rendered = getRenderedShape(view, model, node, shape)
        val area = rendered.bounds2D
        val color = model.getCushionColor(node) ?: model.getColor(node)
        // Brightness weights the channels 299, 587 and 114 per thousand. Pure red gives 255 * 299
        // / 1000 = 76, which is under 128, so its text is white.
        val textColor = if (color != null && (color.red * 299 + color.green * 587 + color.blue * 114) / 1000 < 128) Color.white else Color.black
        var y = area.y
        for (column in model.settings.labelsColumns) {
            val label = view.labelRenderer.getTreeMapLabelRendererComponent(view, column, node, Dimension(area.width, area.maxY - y))
            val lines = label.lines
            if (lines.isEmpty()) continue
            val size = g.sizeLabel(label, label.desiredWidth, label.desiredHeight)
            // Stops at the first label that is too tall for the space left, or whose side insets
            // leave no width; later columns are not tried.
            if (size.height > area.maxY - y || label.insets.left + label.insets.right >= area.width) break
            // Example: with width 100 and text 40 wide, CENTER gives area.x + left inset + 30, and
            // RIGHT gives + 60.
            val x = area.x + label.insets.left + when (label.horizontalAlignment) {
                SwingConstants.CENTER -> (area.width - size.width) / 2
                SwingConstants.RIGHT -> area.width - size.width
                else -> 0.0
            }
            g.save()
            g.clip(rendered)
            // The two clips intersect, so text stays inside the node's shape and inside this
            // label's own band between the insets.
            g.clip(Rectangle2D.Double(area.x + label.insets.left, y, area.width - label.insets.left - label.insets.right, size.height))
            g.setFill(textColor)
            fillLines(g, label, size.height, x, y)
            g.restore()
            y += size.height
        }
    }

    override fun <N, Row, Column> getRenderedShape(view: TreeMapView<N, Row, Column>, model: TreeMapModel<N, Row, Column>, node: N, shape: Shape): Shape {
        val column = model.settings.heightColumn ?: return shape
        val value = (model.getValueAt(node, column) as? Number)?.toDouble()
        val max = model.getNumericMax(column)
        if (shape !is Rectangle2D || value == null || max == null || max <= 0.0) return shape
        // Negative values count as 0. Example: value 50, maximum 100 and maximumHeight 20 give 10,
        // so the rectangle moves 10 up and 10 left and keeps its size.
        val height = value.coerceAtLeast(0.0) / max * model.settings.maximumHeight
        return Rectangle2D.Double(shape.x - height, shape.y - height, shape.width, shape.height)
    }

    companion object {
        /**
         * Fills the lines of a label measured to height, the first line's text starting at x and
         * the label's top at y.
         */
        internal fun fillLines(g: TGraphics, label: EnhancedLabel, height: Double, x: Double, y: Double) {
            val lines = label.lines
            // The space inside the top and bottom insets is split evenly: height 30, insets 3 and
            // 3 and two lines give 12 each, with baselines at y + 3 + 9.6 and y + 3 + 21.6.
            val lineHeight = (height - label.insets.top - label.insets.bottom) / lines.size
            for ((i, line) in lines.withIndex()) {
                // The baseline lies about a fifth of the line height above its bottom
                g.fillText(line, x.toFloat(), (y + label.insets.top + lineHeight * (i + 0.8)).toFloat())
            }
        }
    }
}
