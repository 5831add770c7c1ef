/*
 * Copies a component's preferred size once, at construction, as doubles; later changes to the
 * component are not reflected.
 */
package com.zalrora.crossplatform

import com.macrofocus.common.geom.PreferredSize
import java.awt.Component

/**
 * The preferred size of a Swing component.
 */
class SwingPreferredSize(component: Component) : PreferredSize {
    override val width: Double
    override val height: Double

    init {
        val size = component.preferredSize
        width = size.width.toDouble()
        height = size.height.toDouble()
    }
}
