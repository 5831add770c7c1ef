package com.zalrora

/**
 * The deepest level below the current root that is displayed.
 */
class Depth(val maximum: Int) {
    fun display(depth: Int): Boolean = depth <= maximum

    override fun toString(): String = if (this == Unlimited) "Unlimited" else maximum.toString()

    companion object {
        val Unlimited = Depth(Int.MAX_VALUE)
    }
}
