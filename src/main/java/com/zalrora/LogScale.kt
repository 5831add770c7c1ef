/*
 * Maps each value to its natural log, ignoring min and max.
 */
package com.zalrora

class LogScale : Scale {

    override fun transform(value: Double, min: Double, max: Double): Double = Math.log(value)

    override fun toString(): String = "Log"
}
