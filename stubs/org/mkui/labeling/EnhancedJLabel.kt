// Stand-in for the maker's Swing label: a component that measures an EnhancedLabel.
package org.mkui.labeling

import java.awt.Dimension
import java.awt.Font
import javax.swing.JComponent

open class EnhancedJLabel(var data: EnhancedLabel) : JComponent() {

    private val labelFont: Font get() = font ?: DEFAULT_FONT

    override fun getPreferredSize(): Dimension {
        val metrics = getFontMetrics(labelFont)
        val insets = data.insets
        val lines = data.lines
        val width = lines.maxOfOrNull { metrics.stringWidth(it) } ?: 0
        return Dimension(width + insets.left + insets.right, lines.size * metrics.height + insets.top + insets.bottom)
    }

    companion object {
        private val DEFAULT_FONT = Font(Font.SANS_SERIF, Font.PLAIN, 12)
    }
}

/**
 * A label used only to measure labels.
 */
class EnhancedJLabelRenderer(label: EnhancedLabel) : EnhancedJLabel(label)
