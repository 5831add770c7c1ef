// Stand-in for the maker's insets.
package org.mkui.graphics

data class Insets(val top: Int, val left: Int, val bottom: Int, val right: Int)
