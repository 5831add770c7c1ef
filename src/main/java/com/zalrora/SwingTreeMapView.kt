/*
 * Wraps a tree map model in a JComponent and keeps the two in step. Model, filter and resize
 * changes mark the view dirty, recompute the screen transform from the settings' dimension against
 * the component size, and repaint; selection, highlighting and probing changes only repaint. Mouse
 * input flows the other way: pointer positions are divided by the transform's scale to find model
 * nodes, which then become the probed, highlighted, selected or tool-tip node. Four renderer lists
 * hold the painting layers, from pre through progressive to post.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.ShapeShape
import com.zalrora.plaf.basic.BasicTreeMapUI
import java.awt.Color
import java.awt.RenderingHints
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import org.mkui.geom.AffineTransform
import org.mkui.geom.AwtShape
import org.mkui.geom.Point
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Shows a tree map model in a Swing component. The model is laid out in the settings' dimension,
 * which follows the component's size unless it is fixed, and scaled to the component.
 */
class SwingTreeMapView<N, Row, Column>(override val model: TreeMapModel<N, Row, Column>?) : TreeMapView<N, Row, Column> {

    /**
     * The component whose UI, BasicTreeMapUI, paints the view.
     */
    class NativeComponent(val treeMapView: SwingTreeMapView<Any?, Any?, Any?>) : JComponent() {
        val nativeComponent: JComponent
            get() = this

        init {
            // Declares that the component paints every pixel of its bounds, so Swing need not
            // paint whatever lies behind it first.
            isOpaque = true
            // UIManager cannot find BasicTreeMapUI.createUI, so the UI is set directly
            setUI(BasicTreeMapUI.createUI(this))
        }

        /**
         * The settings' background wins; with no model, or no background in the settings, the
         * component's own Swing background is used.
         */
        override fun getBackground(): Color? = treeMapView.background ?: super.getBackground()
    }

    /**
     * The rectangle dragged out by the pointer.
     */
    class RubberBand {
        /**
         * Set on each drag and cleared on release; getRubberBandScreen returns a rectangle only
         * while this is true.
         */
        var isActive = false
    }

    /**
     * Tracks the press and drag points in component pixels: start is set on press and end on each
     * drag.
     */
    inner class RubberBandSelection {
        private val rubberBand = RubberBand()
        internal var start: Point2D = Point2D.Double(0.0, 0.0)
        /**
         * end starts equal to start, so before any drag the band has zero size.
         */
        internal var end: Point2D = start

        fun getRubberBand(): RubberBand = rubberBand

        /**
         * The rubber band in screen coordinates, or null while none is dragged.
         */
        fun getRubberBandScreen(): Rectangle2D? = if (rubberBand.isActive) {
            // Normalises the corners so the rectangle has positive size whichever way the drag
            // went; start (50,40) and end (10,70) give x 10, y 40, width 40, height 30.
            Rectangle2D.Double(minOf(start.x, end.x), minOf(start.y, end.y), Math.abs(end.x - start.x), Math.abs(end.y - start.y))
        } else null
    }

    /**
     * Erases the type parameters so the non-generic component class can refer back to this view.
     */
    @Suppress("UNCHECKED_CAST")
    val nativeComponent = NativeComponent(this as SwingTreeMapView<Any?, Any?, Any?>)

    /**
     * Starts with shape and text antialiasing on; the type also allows null.
     */
    var renderingHints: RenderingHints? = RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON).apply {
        put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
    }

    val preRenderers: List<TreeMapRenderer<N, Row, Column>> = emptyList()

    /**
     * Paints the flat map while the progressive image is not ready.
     */
    val preProgressiveRenderers: List<TreeMapRenderer<N, Row, Column>> = listOf(NodesTreeMapRenderer(LeafNodeRenderer(false), 0))

    /**
     * Same leaf painting as the pre-progressive layer, but with the LeafNodeRenderer flag set to
     * true and no second argument to NodesTreeMapRenderer.
     */
    val progressiveRenderers: List<TreeMapRenderer<N, Row, Column>> = listOf(NodesTreeMapRenderer(LeafNodeRenderer(true)))

    val postRenderers: List<TreeMapRenderer<N, Row, Column>> = listOf(NodesTreeMapRenderer(SelectionNodeRenderer()))

    /**
     * Null when there is no model or the settings leave it unset.
     */
    val progressive: Progressive?
        get() = model?.settings?.progressive

    /**
     * Volatile, so a write by a listener is seen at once by any thread that reads it; this class
     * only ever sets it to true.
     */
    @Volatile
    var isDirty = true

    /**
     * Created on the first mouse move over a node and reused after that; set to null when the
     * pointer is over no node or leaves the component.
     */
    var toolTip: TreeMapToolTip? = null
        private set

    val selectionToolTip: TreeMapToolTip? = null

    private val rubberBandSelection = RubberBandSelection()

    /**
     * Paints the time each paint took, at the bottom left.
     */
    var showTiming = false

    override val background: Color?
        get() = model?.settings?.background

    /**
     * Read fresh from the component on every access, so it is 0 by 0 until the component has been
     * laid out.
     */
    override val size: Dimension
        get() = Dimension(nativeComponent.width.toDouble(), nativeComponent.height.toDouble())

    /**
     * updateScreenTransform refreshes it after every model, filter or size change; until the first
     * refresh, both axes scale by 1.
     */
    override val screenTransform = ScreenTransform()

    override val labelRenderer: TreeMapLabelRenderer<N, Row, Column> = DefaultTreeMapLabelRenderer()

    init {
        // Shared by model, filter and resize events: it marks the cached painting stale, rescales,
        // then repaints, so the queued repaint finds the new scale.
        val changed = {
            isDirty = true
            updateScreenTransform()
            nativeComponent.repaint()
        }
        if (model != null) {
            model.addListener(changed)
            // Painted over the image by the post renderers and the tool tip
            model.selection.addListener(::repaint)
            model.highlighting.addListener(::repaint)
            model.probing.addListener(::repaint)
            model.filter.addListener(changed)
        }
        // On resize the layout world follows the component unless dimensionFixed is true; a null
        // counts as not fixed. A fixed 800 by 600 world in a 400 by 300 component gets a scale of
        // 0.5 on each axis.
        nativeComponent.addComponentListener(object : ComponentAdapter() {
            override fun componentResized(e: ComponentEvent) {
                val settings = model?.settings
                if (settings != null && settings.dimensionFixed != true) {
                    settings.dimension = size
                }
                changed()
            }
        })
        // One adapter receives both button and motion events, so press, drag and release share the
        // rubber-band state.
        val mouse = Mouse()
        nativeComponent.addMouseListener(mouse)
        nativeComponent.addMouseMotionListener(mouse)
    }

    fun getRubberBand(): RubberBandSelection = rubberBandSelection

    fun isShowTiming(): Boolean = showTiming

    /**
     * At scale 1 the model's own shape object is returned. A rectangle becomes a new rectangle
     * with each coordinate multiplied, and any other shape goes through an AffineTransform. With
     * sx 2 and sy 0.5, the rectangle (10,10,20,40) maps to (20,5,40,20).
     */
    override fun worldToScreen(node: N): Shape? {
        val shape = model?.getShape(node) ?: return null
        val sx = screenTransform.x.scale
        val sy = screenTransform.y.scale
        return when {
            sx == 1.0 && sy == 1.0 -> shape
            shape is Rectangle2D -> Rectangle2D.Double(shape.x * sx, shape.y * sy, shape.width * sx, shape.height * sy)
            else -> AwtShape(AffineTransform.getScaleInstance(sx, sy).createTransformedShape(ShapeShape(shape)))
        }
    }

    /**
     * Needs a model, a rendering in its settings and a laid-out node; if any of them is null, the
     * !! throws a NullPointerException.
     */
    override fun getRenderedShape(node: N): Shape {
        val model = model!!
        return model.settings.rendering!!.getRenderedShape(this, model, node, worldToScreen(node)!!)
    }

    override fun repaint() {
        nativeComponent.repaint()
    }

    /**
     * The world is the settings' dimension, or the component size when none is set, which gives a
     * scale of 1; a world 1000 wide on a 500-pixel component gives an x scale of 0.5.
     */
    private fun updateScreenTransform() {
        val world = model?.settings?.dimension ?: size
        screenTransform.x.worldSize = world.width
        screenTransform.x.screenSize = size.width
        screenTransform.y.worldSize = world.height
        screenTransform.y.screenSize = size.height
    }

    /**
     * The node without children under a point of the screen.
     */
    private fun getNode(e: MouseEvent): N? =
        model?.getNode(Point((e.x / screenTransform.x.scale).toInt(), (e.y / screenTransform.y.scale).toInt()))

    /**
     * Probes the node under the pointer, selects a clicked node, and selects the nodes without
     * children, at the depth shown, inside a dragged rubber band.
     */
    private inner class Mouse : MouseAdapter() {
        // Probes and highlights the node under the pointer. Over empty space listOfNotNull gives
        // an empty list and probing becomes null. The tool tip follows the pointer, and the
        // repaint shows the change.
        override fun mouseMoved(e: MouseEvent) {
            val model = model ?: return
            val node = getNode(e)
            model.probing.selected = node
            model.highlighting.setSelected(listOfNotNull(node))
            // The tool tip takes the erased view type, as the native component does.
            @Suppress("UNCHECKED_CAST")
            toolTip = if (node == null) null else (toolTip ?: TreeMapToolTip(this@SwingTreeMapView as TreeMapView<Any?, Any?, Any?>)).also {
                it.node = node
                it.location = Point2D.Double(e.x.toDouble(), e.y.toDouble())
            }
            repaint()
        }

        // Leaving the component clears probing, highlighting and the tool tip, so nothing stays
        // shown for a node the pointer has left.
        override fun mouseExited(e: MouseEvent) {
            val model = model ?: return
            model.probing.selected = null
            model.highlighting.clearSelection()
            toolTip = null
            repaint()
        }

        override fun mouseClicked(e: MouseEvent) {
            // A click on empty space sets an empty selection list.
            model?.selection?.setSelected(listOfNotNull(getNode(e)))
        }

        override fun mousePressed(e: MouseEvent) {
            // Only records the anchor; the band becomes active on the first drag, so a plain click
            // never selects by band.
            rubberBandSelection.start = Point2D.Double(e.x.toDouble(), e.y.toDouble())
        }

        override fun mouseDragged(e: MouseEvent) {
            rubberBandSelection.end = Point2D.Double(e.x.toDouble(), e.y.toDouble())
            // Every drag event extends the band and repaints, so the growing band can be drawn.
            rubberBandSelection.getRubberBand().isActive = true
            repaint()
        }

        override fun mouseReleased(e: MouseEvent) {
            // A release after no drag finds no active band and returns here, leaving selection to
            // mouseClicked.
            val band = rubberBandSelection.getRubberBandScreen() ?: return
            // Deactivated before the model checks, so the band ends even when there is no model or
            // root.
            rubberBandSelection.getRubberBand().isActive = false
            val model = model ?: return
            val root = model.currentRoot ?: return
            // Walks every node below the current root and keeps the leaves at a displayed depth
            // whose screen bounds lie wholly inside the band; nodes the band only partly covers
            // are left out.
            model.selection.setSelected(model.preorderEnumeration(root).filter { node ->
                val bounds = worldToScreen(node)?.bounds2D
                // Depth is relative to the current root, and a null depth setting displays every
                // level; with the root at level 1 and a maximum of 2, a leaf at level 4 has
                // relative depth 3 and is skipped.
                model.hasNoChildren(node) && model.settings.depth?.display(model.getLevel(node) - model.getLevel(root)) != false &&
                    bounds != null && bounds.minX >= band.minX && bounds.maxX <= band.maxX &&
                    bounds.minY >= band.minY && bounds.maxY <= band.maxY
            })
            repaint()
        }
    }
}
