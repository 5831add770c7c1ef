/*
 * Checks the min and max aggregations and the two log scales on edge values.
 */
package com.zalrora

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StrategiesTest {
    private val inf = Double.POSITIVE_INFINITY

    @Test
    fun minAndMaxSkipNaNAndInfinity() {
        val values = doubleArrayOf(3.0, Double.NaN, -inf, -2.0, inf, 5.0)
        assertEquals(-2.0, MinAggregation().aggregate(values))
        assertEquals(5.0, MaxAggregation().aggregate(values))
        val none = doubleArrayOf(Double.NaN, inf, -inf)
        // With no finite values, min gives Double.MAX_VALUE and max gives -Double.MAX_VALUE.
        assertEquals(Double.MAX_VALUE, MinAggregation().aggregate(none))
        assertEquals(-Double.MAX_VALUE, MaxAggregation().aggregate(none))
    }

    @Test
    fun logScalesTransform() {
        assertEquals(1.0, LogScale().transform(Math.E, 0.0, 10.0), 1e-12)
        // LogScale takes ln of the value, so 0 maps to negative infinity. Log1pScale takes ln(1 +
        // value), so 0 maps to 0.
        assertEquals(Double.NEGATIVE_INFINITY, LogScale().transform(0.0, 0.0, 10.0))
        assertEquals(1.0, Log1pScale().transform(Math.E - 1, 0.0, 10.0), 1e-12)
        assertEquals(0.0, Log1pScale().transform(0.0, 0.0, 10.0))
    }
}
