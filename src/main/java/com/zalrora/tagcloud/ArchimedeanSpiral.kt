/*
 * Computes points on an Archimedean spiral, whose radius grows linearly with angle phi, writing
 * coordinates into a caller-supplied point.
 */
package com.zalrora.tagcloud

import kotlin.math.cos
import kotlin.math.sin

class ArchimedeanSpiral(distanceBetweenSuccessiveTurnings: Double) {

    /**
     * Growth per radian; dividing by 2π makes each full turn add exactly the given distance.
     */
    private val radius: Double = distanceBetweenSuccessiveTurnings / (2 * Math.PI)

    operator fun get(phi: Double, position: Point2d) {
        val r = radius * phi
        position.x = r * cos(phi)
        position.y = r * sin(phi)
    }

    fun getRadius(phi: Double): Double {
        return radius * phi
    }
}
