/*
 * Maps each value to ln(1 + value), ignoring min and max.
 */
package com.zalrora

class Log1pScale : Scale {

    override fun transform(value: Double, min: Double, max: Double): Double = Math.log(1 + value)

    override fun toString(): String = "Ln(1+x)"
}
