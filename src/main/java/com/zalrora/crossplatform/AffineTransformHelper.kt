/*
 * Converts affine transforms between the AWT and mkui types by copying the six matrix coefficients
 * through a DoubleArray; null input gives null in both directions.
 */
package com.zalrora.crossplatform

import java.awt.geom.AffineTransform

object AffineTransformHelper {

    fun from(at: org.mkui.geom.AffineTransform?): AffineTransform? {
        return if (at != null) {
            val m = DoubleArray(6)
            at.getMatrix(m)
            AffineTransform(m)
        } else {
            null
        }
    }

    fun convert(at: AffineTransform?): org.mkui.geom.AffineTransform? {
        return if (at != null) {
            val m = DoubleArray(6)
            at.getMatrix(m)
            org.mkui.geom.AffineTransform(m)
        } else {
            null
        }
    }
}
