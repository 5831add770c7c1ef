// Stand-in for the maker's Swing label: a component that paints and measures an EnhancedLabel.
package org.mkui.labeling

import java.awt.Dimension
import java.awt.Font
import java.awt.Graphics
import java.awt.Graphics2D
import javax.swing.JComponent
import javax.swing.SwingConstants

open class EnhancedJLabel(var data: EnhancedLabel) : JComponent() {

    private val labelFont: Font get() = font ?: DEFAULT_FONT

    override fun getPreferredSize(): Dimension {
        val metrics = getFontMetrics(labelFont)
        val insets = data.insets
        val lines = data.lines
        val width = lines.maxOfOrNull { metrics.stringWidth(it) } ?: 0
        return Dimension(width + insets.left + insets.right, lines.size * metrics.height + insets.top + insets.bottom)
    }

    override fun paintComponent(g: Graphics) {
        val g2 = g.create() as Graphics2D
        val insets = data.insets
        val innerWidth = width - insets.left - insets.right
        val innerHeight = height - insets.top - insets.bottom
        if (data.isOpaque) {
            g2.color = background
            g2.fillRect(0, 0, width, height)
        }
        g2.font = labelFont
        g2.color = foreground
        // Clip rendering: whatever passes the insets is cut off
        g2.clipRect(insets.left, insets.top, innerWidth, innerHeight)
        val metrics = g2.fontMetrics
        val lines = data.lines
        var y = insets.top + when (data.verticalAlignment) {
            SwingConstants.CENTER -> (innerHeight - lines.size * metrics.height) / 2
            SwingConstants.BOTTOM -> innerHeight - lines.size * metrics.height
            else -> 0
        }
        for (line in lines) {
            val x = insets.left + when (data.horizontalAlignment) {
                SwingConstants.CENTER -> (innerWidth - metrics.stringWidth(line)) / 2
                SwingConstants.RIGHT -> innerWidth - metrics.stringWidth(line)
                else -> 0
            }
            g2.drawString(line, x, y + metrics.ascent)
            y += metrics.height
        }
        g2.dispose()
    }

    companion object {
        private val DEFAULT_FONT = Font(Font.SANS_SERIF, Font.PLAIN, 12)
    }
}

/**
 * A label used only to measure or stamp labels: it asks for no layout or repaint.
 */
class EnhancedJLabelRenderer(label: EnhancedLabel) : EnhancedJLabel(label) {
    override fun invalidate() {}
    override fun validate() {}
    override fun revalidate() {}
    override fun repaint(tm: Long, x: Int, y: Int, width: Int, height: Int) {}
}
