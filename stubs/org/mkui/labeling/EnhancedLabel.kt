// Stand-in for the maker's label model: the text and layout of one label.
package org.mkui.labeling

import javax.swing.SwingConstants
import org.mkui.graphics.Insets

open class EnhancedLabel {
    enum class Effect { Plain }

    /** Clip cuts the text off at the label's edges. */
    enum class Rendering { Clip }

    var isOpaque = true
    var name: String? = null
    var effect = Effect.Plain
    var horizontalAlignment = SwingConstants.LEFT
    var verticalAlignment = SwingConstants.TOP
    var rendering = Rendering.Clip
    var text: String? = null
    var isHTML = false
    var minimumCharactersToDisplay = 0
    var effectOpacity = 1f
    var desiredWidth = 0
    var desiredHeight = 0
    var insets = Insets(0, 0, 0, 0)
        private set

    fun setInsets(top: Int, left: Int, bottom: Int, right: Int) {
        insets = Insets(top, left, bottom, right)
    }

    /** The text lines as shown, with HTML tags left out. */
    val lines: List<String>
        get() = (if (isHTML) text?.replace(Regex("<br\\s*/?>"), "\n")?.replace(Regex("<[^>]*>"), "") else text)
            ?.split('\n') ?: emptyList()
}
