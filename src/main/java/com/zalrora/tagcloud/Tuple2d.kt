/*
 * Holds a mutable x and y that start at zero; the copy constructor copies the values of t.
 */
package com.zalrora.tagcloud

/**
 * A pair of coordinates.
 */
open class Tuple2d {
    var x: Double = 0.0
    var y: Double = 0.0

    constructor()

    constructor(t: Tuple2d) {
        x = t.x
        y = t.y
    }
}
