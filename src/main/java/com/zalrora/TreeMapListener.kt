/*
 * A fun interface, so a lambda can serve as the listener.
 */
package com.zalrora

/**
 * Told by the model when a layout is done.
 */
fun interface TreeMapListener {
    fun treeMapChanged()
}
