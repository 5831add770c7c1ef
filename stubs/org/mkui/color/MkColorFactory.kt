// Stand-in for the maker's colour factory: colours are java.awt.Color.
package org.mkui.color

import java.awt.Color

class MkColorFactory private constructor() {
    val black: Color = Color.black
    val orange: Color = Color.orange
    val purple: Color = Color(128, 0, 128)
    val red: Color = Color.red
    val darkGray: Color = Color.darkGray

    companion object {
        val instance = MkColorFactory()
    }
}
