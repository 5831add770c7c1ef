// Stand-in for the maker's colour provider.
package org.mkui.color

import java.awt.Color

fun interface ColorProvider<N> {
    fun getColor(node: N): Color?
}
