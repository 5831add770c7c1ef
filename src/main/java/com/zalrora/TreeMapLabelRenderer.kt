/*
 * SwingTreeMapView supplies a DefaultTreeMapLabelRenderer; the returned EnhancedLabel carries the
 * text and style to draw.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import org.mkui.labeling.EnhancedLabel

/**
 * Gives the label of a node's value in a column, for a node of the given size.
 */
interface TreeMapLabelRenderer<N, Row, Column> {
    fun getTreeMapLabelRendererComponent(view: TreeMapView<N, Row, Column>, column: Column, node: N, dimension: Dimension): EnhancedLabel
}
