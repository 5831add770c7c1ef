/*
 * The model decides whether to weight the values before it calls aggregate for a numeric column.
 */
package com.zalrora

/**
 * Folds the values of the leaves below a parent into the parent's value.
 */
interface Aggregation {
    fun aggregate(values: DoubleArray): Double

    /**
     * True if the values are to come weighted by the sizes of their leaves.
     */
    fun requestSizeWeightValues(): Boolean
}
