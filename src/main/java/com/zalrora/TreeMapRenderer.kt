/*
 * Implemented by NodesTreeMapRenderer, whose instances SwingTreeMapView groups into pre,
 * progressive and post layers.
 */
package com.zalrora

import com.macrofocus.common.command.Future
import com.zalrora.crossplatform.TGraphics

/**
 * Paints one layer of a view. Painting stops early once progress is cancelled.
 */
interface TreeMapRenderer<N, Row, Column> {
    fun paint(g2: TGraphics, view: TreeMapView<N, Row, Column>, progress: Future<*>?)
}
