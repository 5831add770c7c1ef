/*
 * Supplies the label used to draw a column's value inside a treemap node. One label instance is
 * reconfigured and returned on every call, so a caller must finish with it before the next call.
 * Each call sets the text, HTML mode, insets and desired size, then overrides appearance from the
 * column's settings.
 */
package com.zalrora

import com.macrofocus.common.data.type.HtmlString
import com.macrofocus.common.geom.Dimension
import org.mkui.graphics.Insets
import org.mkui.labeling.EnhancedLabel
import javax.swing.SwingConstants

class DefaultTreeMapLabelRenderer<N, Row, Column> : EnhancedLabel(), TreeMapLabelRenderer<N, Row, Column> {

    /**
     * Defaults are transparent, plain, left-aligned and clipped, and they apply until a column
     * setting replaces them.
     */
    init {
        isOpaque = false
        name = "TreeMap.labelRenderer"
        effect = EnhancedLabel.Effect.Plain
        horizontalAlignment = SwingConstants.LEFT
        rendering = EnhancedLabel.Rendering.Clip
    }

    override fun getTreeMapLabelRendererComponent(view: TreeMapView<N, Row, Column>, column: Column, node: N, dimension: Dimension): EnhancedLabel {
        val model = view.model!!
        val value = model.getStringValue(node, column)
        setInsets(DEFAULT_BORDER.top, DEFAULT_BORDER.left, DEFAULT_BORDER.bottom, DEFAULT_BORDER.right)
        this.text = value
        // Values are rendered as HTML only when the column's class is HtmlString.
        this.isHTML = model.getColumnClass(column) == HtmlString::class

        val settings = model.settings.getColumnSettings(column)

        // Settings left null are skipped, so the label keeps whatever value it already holds,
        // including one set for an earlier column.
        val labelingEffect = settings.labelingEffect
        if (labelingEffect != null) this.effect = labelingEffect

        val labelingHorizontalAlignment = settings.labelingHorizontalAlignment
        if (labelingHorizontalAlignment != null) {
            this.horizontalAlignment = labelingHorizontalAlignment
        }

        val labelingVerticalAlignment = settings.labelingVerticalAlignment
        if (labelingVerticalAlignment != null) {
            this.verticalAlignment = labelingVerticalAlignment
        }

        val labelingRendering = settings.labelingRendering
        if (labelingRendering != null) this.rendering = labelingRendering

        val labelingMinimumCharactersToDisplay = settings.labelingMinimumCharactersToDisplay
        if (labelingMinimumCharactersToDisplay != null) this.minimumCharactersToDisplay = labelingMinimumCharactersToDisplay

        val labelingEffectOpacity = settings.labelingEffectOpacity
        if (labelingEffectOpacity != null) {
            this.effectOpacity = labelingEffectOpacity
        }

        // The target size comes from the caller's dimension as ints.
        this.desiredWidth = dimension.iwidth
        this.desiredHeight = dimension.iheight

        return this
    }

    companion object {
        /**
         * No top or bottom inset, 2 on the left and 1 on the right, reapplied on every call.
         */
        private val DEFAULT_BORDER = Insets(0, 2, 0, 1)
    }
}
