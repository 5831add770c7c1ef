/*
 * Maps a value to a new one, given the min and max passed with it.
 */
package com.zalrora

/**
 * Transforms the values of a column, for example its sizes, before they are used.
 */
interface Scale {
    fun transform(value: Double, min: Double, max: Double): Double
}
