// Stand-in for the maker's persistence: an org.w3c.dom element tree.
package com.macrofocus.common.persistence

typealias Element = org.w3c.dom.Element

/** Creates the elements of the tree. */
typealias ElementFactory = org.w3c.dom.Document
