package com.zalrora.tagcloud

import kotlin.math.sqrt

class Point2d : Tuple2d {

    constructor(x: Double, y: Double) {
        this.x = x
        this.y = y
    }

    constructor(location: Point2d) : super(location) {}
    constructor()

    /**
     * Returns the squared distance between this point and point p.
     */
    fun distanceSquared(p: Point2d): Double {
        // Example: (3,4) against (0,0) gives 25, and distance gives 5.
        val dX = x - p.x
        val dY = y - p.y
        return (dX * dX) + (dY * dY)
    }


    /**
     * Returns the distance between this point and point p.
     */
    fun distance(p: Point2d): Double {
        // Comparing by distanceSquared keeps the same order and skips this square root.
        return sqrt(distanceSquared(p))
    }

}
