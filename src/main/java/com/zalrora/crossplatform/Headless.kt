package com.zalrora.crossplatform

import com.macrofocus.common.geom.PreferredSize
import javax.swing.SwingUtilities
import org.mkui.labeling.EnhancedJLabel
import org.mkui.labeling.EnhancedJLabelRenderer
import org.mkui.labeling.EnhancedLabel

/**
 * Handles the case where the graphics object is null, i.e. component is not displayed.
 */
class Headless {

    /**
     * With a graphics object the label is sized by it; otherwise a Swing label renderer measures
     * its preferred size.
     */
    fun sizeLabel(l: EnhancedLabel, g: TGraphics?, width: Int, height: Int): PreferredSize {
        return if (g != null) {
            g.sizeLabel(l, width, height)
        } else {
            // The shared renderer is only reused on the event dispatch thread
            val component: EnhancedJLabel = if (SwingUtilities.isEventDispatchThread()) {
                // Built once, then only re-pointed at the new label, so calls on the event
                // dispatch thread share a single renderer.
                if (Headless.component == null) {
                    Headless.component = EnhancedJLabelRenderer(l)
                } else {
                    Headless.component!!.data = l
                }
                Headless.component!!
            } else {
                // Off the event dispatch thread a fresh renderer is built for each call, so the
                // shared one is never touched from another thread.
                EnhancedJLabelRenderer(l)
            }

            SwingPreferredSize(component)
        }
    }



    companion object {
        private var component: EnhancedJLabel? = null // Swing component for enhancing label, usable in headless mode
    }
}
