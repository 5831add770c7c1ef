/*
 * Walks a tree in preorder with a stack of sibling iterators. next takes a node from the top
 * iterator and pushes an iterator over that node's children, so they are visited before the node's
 * remaining siblings.
 */
package com.zalrora

import com.macrofocus.common.collection.empty
import com.macrofocus.common.collection.peek
import com.macrofocus.common.collection.pop

class PreorderIterator<T, Row, Column>(private val hierarchy: TreeMapModel<T, Row, Column>, rootNode: T) : MutableIterator<T> {
    private val stack = ArrayList<Iterator<T>>()

    init {
        // place the current element into a list
        val v = ArrayList<T>(1)
        v.add(rootNode)

        // push the current item so that we'll loop around it
        stack.add(v.iterator())
    }

    override fun hasNext(): Boolean {
        if (!stack.empty()) {
            val top = stack.peek()!!
            return top.hasNext()
        }
        return false
    }

    override operator fun next(): T {
        val enumer = stack.peek()!!
        val node = enumer.next()
        val children = hierarchy.getChildren(node).iterator()
        // Popping an exhausted sibling iterator before pushing the children keeps empty iterators
        // off the stack. hasNext relies on this because it looks only at the top.
        if (!enumer.hasNext()) {
            stack.pop()
        }
        if (children.hasNext()) {
            stack.add(children)
        }
        return node
    }

    override fun remove() {
        throw UnsupportedOperationException()
    }
}
