package com.zalrora

/**
 * The model's layout worker. Running it lays out the tree; once cancelled it stops early.
 */
interface TreeMapWorker : Runnable {
    val isCancelled: Boolean
}
