// Stand-in for the maker's org.mkui ellipse, backed by java.awt.geom.Ellipse2D.
package org.mkui.geom

class Ellipse2D(x: Double, y: Double, width: Double, height: Double) :
    AwtShape(java.awt.geom.Ellipse2D.Double(x, y, width, height))
