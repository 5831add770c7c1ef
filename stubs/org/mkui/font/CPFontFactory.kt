// Stand-in for the maker's font factory: fonts are java.awt.Font.
package org.mkui.font

import java.awt.Font

enum class Weight(val style: Int) {
    BOLD(Font.BOLD)
}

class CPFontFactory private constructor() {
    fun createFont(family: String, weight: Weight, size: Int): Font? = Font(family, weight.style, size)

    companion object {
        val instance = CPFontFactory()
    }
}
