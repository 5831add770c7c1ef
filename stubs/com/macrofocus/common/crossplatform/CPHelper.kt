// Stand-in for the maker's cross-platform helper: thread pools of the JDK.
package com.macrofocus.common.crossplatform

import com.macrofocus.common.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class CPHelper private constructor() {
    /**
     * A pool of nThreads daemon threads named after name, at the normal priority plus priorityOffset.
     */
    fun newFixedThreadPool(name: String, priorityOffset: Int, nThreads: Int): ExecutorService {
        val count = AtomicInteger()
        return Executors.newFixedThreadPool(nThreads) { runnable ->
            Thread(runnable, "$name-${count.incrementAndGet()}").apply {
                isDaemon = true
                priority = (Thread.NORM_PRIORITY + priorityOffset).coerceIn(Thread.MIN_PRIORITY, Thread.MAX_PRIORITY)
            }
        }
    }

    companion object {
        val instance = CPHelper()
    }
}
