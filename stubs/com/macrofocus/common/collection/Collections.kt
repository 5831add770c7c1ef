// Stand-in for the maker's collection helpers.
package com.macrofocus.common.collection

object Iterables {
    /** The elements of a, then those of b, read lazily. */
    fun <T> concatenate(a: Iterable<T>, b: Iterable<T>): Iterable<T> = Iterable { (a.asSequence() + b.asSequence()).iterator() }
}

// A list used as a stack, its top at the end.
fun <T> List<T>.empty(): Boolean = isEmpty()

fun <T> List<T>.peek(): T? = lastOrNull()

fun <T> MutableList<T>.pop(): T = removeAt(lastIndex)
