// Stand-in for the maker's concurrency types: the JDK's.
package com.macrofocus.common.concurrent

typealias Callable<V> = java.util.concurrent.Callable<V>
typealias FutureTask<V> = java.util.concurrent.FutureTask<V>
typealias ExecutorService = java.util.concurrent.ExecutorService
