/*
 * Tests a node's depth against an inclusive limit; Unlimited, at Int.MAX_VALUE, lets every depth
 * display.
 */
package com.zalrora

/**
 * The deepest level below the current root that is displayed.
 */
class Depth(val maximum: Int) {
    fun display(depth: Int): Boolean = depth <= maximum

    companion object {
        val Unlimited = Depth(Int.MAX_VALUE)
    }
}
