package com.zalrora

/**
 * The model's layout worker. Running it lays out the tree.
 */
interface TreeMapWorker : Runnable
