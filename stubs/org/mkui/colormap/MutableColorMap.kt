// Stand-in for the maker's colour map: continuous over a numeric range, or one colour per category.
package org.mkui.colormap

import java.awt.Color

interface MutableColorMap {
    fun getColor(value: Any?): Color?
}

/**
 * Blends from the first to the last colour as a number goes from min to max; other values have no colour.
 */
class ContinuousColorMap(val min: Double, val max: Double, private vararg val colors: Color) : MutableColorMap {
    override fun getColor(value: Any?): Color? {
        if (value !is Number || value.toDouble().isNaN()) return null
        val t = if (max > min) ((value.toDouble() - min) / (max - min)).coerceIn(0.0, 1.0) else 0.0
        val position = t * (colors.size - 1)
        val i = minOf(position.toInt(), colors.size - 2)
        val f = position - i
        val a = colors[i]
        val b = colors[i + 1]
        return Color(
            (a.red + (b.red - a.red) * f).toInt(),
            (a.green + (b.green - a.green) * f).toInt(),
            (a.blue + (b.blue - a.blue) * f).toInt()
        )
    }
}

/**
 * Gives each category the next colour of a palette, in the order the categories are listed.
 */
class CategoricalColorMap(categories: Iterable<Any?>) : MutableColorMap {
    private val colors = LinkedHashMap<Any?, Color>()

    init {
        for (category in categories) {
            if (category !in colors) colors[category] = PALETTE[colors.size % PALETTE.size]
        }
    }

    override fun getColor(value: Any?): Color? = colors[value]

    companion object {
        private val PALETTE = listOf(
            Color(31, 119, 180), Color(255, 127, 14), Color(44, 160, 44), Color(214, 39, 40), Color(148, 103, 189),
            Color(140, 86, 75), Color(227, 119, 194), Color(127, 127, 127), Color(188, 189, 34), Color(23, 190, 207)
        )
    }
}
