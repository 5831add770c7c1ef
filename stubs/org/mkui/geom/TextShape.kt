// Stand-in for the maker's org.mkui text shape: the outline of a text set at a baseline.
package org.mkui.geom

import java.awt.Font
import java.awt.font.FontRenderContext

class TextShape(val text: String, val font: Font?, x: Double, baseline: Double, val isTextOutline: Boolean) :
    AwtShape((font ?: Font(Font.SANS_SERIF, Font.PLAIN, 12)).createGlyphVector(FontRenderContext(null, true, true), text)
        .getOutline(x.toFloat(), baseline.toFloat()))
