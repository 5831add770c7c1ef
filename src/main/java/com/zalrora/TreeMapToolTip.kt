/*
 * Turns a node's tool-tip column values into a multi-line label and paints it as a boxed panel.
 * Calls must come in order: node and location are set first, getPreferredSize fills the label and
 * measures it, and setSize then gives the size. getPopupLocation, paintBackground and paintText
 * all use that size. Until setSize is called, the size is 0 by 0.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import java.awt.Color
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle2D
import org.mkui.labeling.EnhancedLabel

/**
 * Shows the tool-tip column values of a node next to the pointer, painted on the tree map.
 */
class TreeMapToolTip(private val view: TreeMapView<Any?, Any?, Any?>) {
    enum class ToolTipType {
        Painted
    }

    val type = ToolTipType.Painted

    /**
     * The node shown, and the pointer position it is shown at.
     */
    var node: Any? = null
    var location: Point2D? = null

    private var size = Dimension(0.0, 0.0)
    private val label = EnhancedLabel().apply { setInsets(2, 4, 2, 4) }

    fun getPreferredLocation(): Point2D? = location

    /**
     * Below and right of the pointer, moved to stay inside the view where it fits.
     */
    fun getPopupLocation(): Point2D? {
        val pointer = location ?: return null
        // With the pointer at x 300, a view 400 wide and a tip 150 wide, 312 would overflow, so x
        // becomes 250; a tip wider than the view is clamped to 0.
        val x = minOf(pointer.x + OFFSET, view.size.width - size.width).coerceAtLeast(0.0)
        val y = minOf(pointer.y + OFFSET, view.size.height - size.height).coerceAtLeast(0.0)
        return Point2D.Double(x, y)
    }

    /**
     * @return null when there is nothing to show
     */
    fun getPreferredSize(g: TGraphics): Dimension? {
        if (!update()) return null
        // SwingTGraphics ignores the 0 sizes and measures the label at its preferred size in the
        // current font.
        val preferred = g.sizeLabel(label, 0, 0)
        return Dimension(preferred.width, preferred.height)
    }

    fun setSize(d: Dimension) {
        size = d
    }

    fun paintBackground(g: TGraphics) {
        // One pixel comes off each side, so the stroked outline stays inside the given size.
        val box = Rectangle2D.Double(0.0, 0.0, size.width - 1, size.height - 1)
        g.setFill(view.model?.settings?.tooltipBackground)
        g.fill(box)
        g.setStroke(Color.gray)
        g.stroke(box)
    }

    /**
     * Paints the values found by getPreferredSize, in the size set since.
     */
    fun paintText(g: TGraphics) {
        g.setFill(Color.black)
        // Uses the height set by setSize, so painting before setSize draws into a zero-height
        // area.
        AbstractRendering.fillLines(g, label, size.height, label.insets.left.toDouble(), 0.0)
    }

    /**
     * Sets the label to the node's values; false if there are none.
     */
    private fun update(): Boolean {
        val model = view.model ?: return false
        val node = node ?: return false
        // One line per tool-tip column, in the form name, colon, value; a null value leaves
        // nothing after the colon.
        label.text = model.settings.toolTipColumns.joinToString("\n") { "${model.getColumnName(it)}: ${model.getStringValue(node, it) ?: ""}" }
        // Empty only when there are no tool-tip columns, since every line holds at least the
        // colon; the text was just set, so the !! holds.
        return label.text!!.isNotEmpty()
    }

    companion object {
        private const val OFFSET = 12.0
    }
}
