/*
 * Walks a tree in postorder, yielding each child's whole subtree through a nested iterator before
 * the node itself. hasNext only checks whether the root is still pending, so next must not be
 * called once it returns false.
 */
package com.zalrora

class PostorderIterator<T, Row, Column>(private val hierarchy: TreeMapModel<T, Row, Column>, rootNode: T?) : MutableIterator<T> {
    private var root: T? = null // Pointer to root instance
    private var subtree: Iterator<T>? = null
    private var children: Iterator<T>? = null

    init {
        root = rootNode
        children = hierarchy.getChildren(root!!).iterator()
        subtree = emptyList<T>().iterator()
    }

    override fun hasNext(): Boolean {
        return root != null
    }

    override operator fun next(): T {
        val retval: T
        if (subtree!!.hasNext()) {
            retval = subtree!!.next()
        } else if (children!!.hasNext()) {
            subtree = PostorderIterator(hierarchy, children!!.next())
            retval = subtree!!.next()
        } else {
            // Subtrees and children are both exhausted, so the root comes last and hasNext turns
            // false.
            retval = root!!
            root = null
        }
        return retval
    }

    override fun remove() {
        throw UnsupportedOperationException()
    }
}
