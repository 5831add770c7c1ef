/*
 * Returns the largest finite value, skipping NaN and infinities. An empty array, or one with no
 * finite value, yields -Double.MAX_VALUE.
 */
package com.zalrora

class MaxAggregation : Aggregation {

    override fun aggregate(values: DoubleArray): Double {
        var max = -java.lang.Double.MAX_VALUE
        for (value in values) {
            if (!java.lang.Double.isInfinite(value) && !java.lang.Double.isNaN(value)) {
                if (value > max) {
                    max = value
                }
            }
        }
        return max
    }

    override fun requestSizeWeightValues(): Boolean = false

    override fun toString(): String {
        return "Max"
    }
}
