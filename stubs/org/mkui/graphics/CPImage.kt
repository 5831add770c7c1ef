// Stand-in for the maker's cross-platform image: a BufferedImage of width x height at the screen's scale.
package org.mkui.graphics

import java.awt.Graphics2D
import java.awt.GraphicsEnvironment
import java.awt.image.BufferedImage

class CPImage(val width: Int, val height: Int) {
    val scaleFactor: Double = if (GraphicsEnvironment.isHeadless()) 1.0 else
        GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.defaultTransform.scaleX

    /** The pixels: width and height times the scale factor. */
    val image = BufferedImage(
        maxOf(1, Math.ceil(width * scaleFactor).toInt()), maxOf(1, Math.ceil(height * scaleFactor).toInt()),
        BufferedImage.TYPE_INT_ARGB
    )

    fun findCurrentScaleFactor(g: Graphics2D): Double =
        g.deviceConfiguration?.defaultTransform?.scaleX ?: 1.0

    /** A graphics on the pixels that draws in width x height units. */
    fun createGraphics(): Graphics2D = image.createGraphics().also { it.scale(scaleFactor, scaleFactor) }
}
