/*
 * Implements the cross-platform TGraphics calls on a Swing Graphics2D. The fill colour, stroke
 * colour, line width and dash are held here and applied to the Graphics2D only when a fill, stroke
 * or text call runs, so setting them has no immediate effect on g. save pushes this state together
 * with the current Graphics2D and switches to a child created from it. restore disposes the child
 * and pops the state, so clips and transforms applied in between are undone. Calls to save and
 * restore must pair up.
 */
package com.zalrora.crossplatform

import com.macrofocus.common.geom.PreferredSize
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.geom.Path2D
import org.mkui.color.MkColorFactory
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.mkui.labeling.EnhancedJLabelRenderer
import org.mkui.labeling.EnhancedLabel

/**
 * Draws on a Swing Graphics2D.
 */
class SwingTGraphics(private var g: Graphics2D) : TGraphics {
    /**
     * Both colours start as the Graphics2D's current colour.
     */
    private var fillColor: Color? = g.color
    private var strokeColor: Color? = g.color
    private var lineWidth = 1.0
    private var lineDash: DoubleArray? = null
    private val saved = ArrayDeque<SwingTGraphics>()

    /**
     * A separate path builder with its own colour. beginPath discards the previous path, and fill
     * paints the path built since then in this object's colour, not setFill's. It draws on
     * whatever Graphics2D is current when fill runs, so it follows save and restore.
     */
    private val iGraphics = object : TGraphics.IGraphics {
        private var path = Path2D.Double()
        private var color: Color? = null

        override fun beginPath() {
            path = Path2D.Double()
        }

        override fun moveTo(x: Double, y: Double) = path.moveTo(x, y)

        override fun lineTo(x: Double, y: Double) = path.lineTo(x, y)

        override fun closePath() = path.closePath()

        override fun setColor(color: Color?) {
            this.color = color
        }

        override fun fill() {
            g.color = color
            g.fill(path)
        }
    }

    override fun getIGraphics(): TGraphics.IGraphics = iGraphics

    override fun getColorFactory(): MkColorFactory = MkColorFactory.instance

    override fun setFill(color: Color?) {
        fillColor = color
    }

    override fun fill(shape: Shape) {
        // Graphics2D has a single current colour, so setting it on every call keeps the fill and
        // stroke colours independent.
        g.color = fillColor
        g.fill(ShapeShape(shape))
    }

    override fun getFont(): Font = g.font

    override fun setFont(font: Font?) {
        g.font = font
    }

    /**
     * Text uses the fill colour; x and y are the baseline start, as in Graphics2D.drawString.
     */
    override fun fillText(text: String, x: Float, y: Float) {
        g.color = fillColor
        g.drawString(text, x, y)
    }

    override fun getStroke(): Color? = strokeColor

    override fun setStroke(color: Color?) {
        strokeColor = color
    }

    override fun stroke(shape: Shape) {
        g.color = strokeColor
        // Converts the dash values to the float array BasicStroke expects; a null dash draws solid
        // lines.
        val dash = lineDash?.let { d -> FloatArray(d.size) { d[it].toFloat() } }
        // A new stroke is built on every call, with butt caps, mitre joins, a mitre limit of 10
        // and dash phase 0, so width and dash changes take effect at once.
        g.stroke = BasicStroke(lineWidth.toFloat(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f)
        g.draw(ShapeShape(shape))
    }

    override fun strokeRect(x: Double, y: Double, width: Double, height: Double) = stroke(Rectangle2D.Double(x, y, width, height))

    /**
     * Draws with the Graphics2D's current stroke, which is whatever the last stroke call or the
     * caller left, not lineWidth or lineDash.
     */
    override fun strokeLine(x1: Int, y1: Int, x2: Int, y2: Int) {
        g.color = strokeColor
        g.drawLine(x1, y1, x2, y2)
    }

    override fun getLineWidth(): Double = lineWidth

    override fun setLineWidth(width: Double) {
        lineWidth = width
    }

    override fun setLineDash(dashes: DoubleArray?) {
        // An empty array and null both mean solid lines.
        lineDash = dashes?.takeIf { it.isNotEmpty() }
    }

    /**
     * True only when the hint is set to bilinear; an unset hint reads as false.
     */
    override fun isInterpolationBilinear(): Boolean =
        g.getRenderingHint(RenderingHints.KEY_INTERPOLATION) == RenderingHints.VALUE_INTERPOLATION_BILINEAR

    override fun setInterpolationBilinear(bilinear: Boolean) {
        g.setRenderingHint(
            RenderingHints.KEY_INTERPOLATION,
            if (bilinear) RenderingHints.VALUE_INTERPOLATION_BILINEAR else RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
        )
    }

    /**
     * Returns Graphics2D.drawImage's result, which is false while the image is not fully loaded;
     * no observer is passed, so nothing is told when loading finishes.
     */
    override fun drawImage(image: CPImage, x: Int, y: Int): Boolean = g.drawImage(image.image, x, y, null)

    override fun drawImageStretch(image: CPImage, x: Int, y: Int, width: Int, height: Int): Boolean =
        g.drawImage(image.image, x, y, width, height, null)

    /**
     * Clips first to the rectangle at x,y and then to the node's shape, and stretches the image to
     * width by height inside both; save and restore keep the clips from reaching later drawing.
     */
    override fun drawClippedImage(image: CPImage, x: Int, y: Int, width: Int, height: Int, clipWidth: Int, clipHeight: Int, bounds: Rectangle, shape: Shape): Boolean {
        save()
        g.clipRect(x, y, clipWidth, clipHeight)
        clip(shape)
        val completed = drawImageStretch(image, x, y, width, height)
        restore()
        return completed
    }

    /**
     * Measures through a Swing label component set to the current font, so the result depends on
     * which font is set at the time of the call.
     */
    override fun sizeLabel(label: EnhancedLabel, width: Int, height: Int): PreferredSize {
        val component = EnhancedJLabelRenderer(label)
        component.font = g.font
        return SwingPreferredSize(component)
    }

    override fun save() {
        // The saved entry wraps the current Graphics2D itself, along with the style fields.
        // Drawing then continues on a child from g.create(), so clips and transforms added before
        // restore stay in the child.
        saved.addLast(SwingTGraphics(g).also {
            it.fillColor = fillColor
            it.strokeColor = strokeColor
            it.lineWidth = lineWidth
            it.lineDash = lineDash
        })
        g = g.create() as Graphics2D
    }

    override fun restore() {
        // removeLast throws NoSuchElementException when restore has no matching save.
        val state = saved.removeLast()
        // The child is disposed before switching back, which releases it and drops its clip and
        // transform.
        g.dispose()
        g = state.g
        fillColor = state.fillColor
        strokeColor = state.strokeColor
        lineWidth = state.lineWidth
        lineDash = state.lineDash
    }

    /**
     * Same as clip: a hard clip to the rectangle.
     */
    override fun softClip(area: Rectangle2D) = clip(area)

    /**
     * Uses the rectangle's integer fields; true when it may intersect the clip, so drawing outside
     * it can be skipped.
     */
    override fun hitClip(bounds: Rectangle): Boolean = g.hitClip(bounds.ix, bounds.iy, bounds.iwidth, bounds.iheight)

    /**
     * Intersects with the existing clip, so the clip only shrinks until restore.
     */
    override fun clip(shape: Shape) = g.clip(ShapeShape(shape))

    /**
     * Scale and translate change g's transform, which restore undoes only when they came after
     * save.
     */
    override fun scale(sx: Double, sy: Double) = g.scale(sx, sy)

    override fun translate(tx: Double, ty: Double) = g.translate(tx, ty)
}
