/*
 * Paints a treemap view in Swing by layering pre-renderers, the progressive renderers,
 * post-renderers, painted tooltips, the rubber band and optional timing text. When progressive
 * painting applies, the progressive layer is rendered into an offscreen CPImage, inline or by a
 * FutureTask on a background executor, and that image is drawn on each paint. The view's isDirty
 * flag starts a new render. The image, the worker future, the repaint timer and needsProgressive
 * persist between paints and are touched by both the paint thread and the worker.
 */
package com.zalrora.plaf.basic

import com.macrofocus.common.concurrent.Callable
import com.macrofocus.common.concurrent.ExecutorService
import com.macrofocus.common.concurrent.FutureTask
import com.macrofocus.common.crossplatform.CPHelper
import com.zalrora.Progressive
import com.zalrora.SwingTreeMapView
import com.zalrora.TreeMapToolTip
import com.zalrora.crossplatform.SwingTGraphics
import com.zalrora.plaf.TreeMapUI
import java.awt.AlphaComposite
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsEnvironment
import java.awt.Rectangle
import java.awt.geom.Rectangle2D
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import javax.swing.JComponent
import javax.swing.plaf.ComponentUI
import org.mkui.color.MkColorFactory
import org.mkui.font.CPFontFactory
import org.mkui.font.Weight
import org.mkui.graphics.CPImage

class BasicTreeMapUI : TreeMapUI() {

    /**
     * Expects a SwingTreeMapView.NativeComponent; any other component fails the cast.
     */
    override fun paint(g: Graphics, c: JComponent) {
        val view = (c as SwingTreeMapView.NativeComponent).treeMapView
        val current = System.currentTimeMillis()

        val g2 = g as Graphics2D
        if (view.renderingHints != null) { // rendering hints may be null
            g2.setRenderingHints(view.renderingHints!!)
        }
        val tg = SwingTGraphics(g2)
            val size = view.nativeComponent.nativeComponent.size

            for (renderer in view.preRenderers) {
                renderer.paint(tg, view, null) // paint the pre
            }

            /**
             * Set to true during printing [JComponent.print].
             */
            val paintingForPrint = try {
                view.nativeComponent.nativeComponent.isPaintingForPrint
            } catch (e: NoSuchMethodError) {
                false // this version of Java does not support [JComponent.isPaintingForPrint]
            }

            // Printing blocks until the model is ready, and the renderers then draw directly
            // because the progressive path below is skipped when printing.
            if(paintingForPrint) {
                // Wait for completion of model calculations
                view.model!!.waitUntilReady()
            }

            // The offscreen path needs progressive mode on, no printing, a Java version that
            // allows the executor and a non-headless environment; otherwise the else branch draws
            // directly.
            if (view.progressive !== Progressive.Disabled && !paintingForPrint && _useExecutor && !GraphicsEnvironment.isHeadless()) {
                if (_workerFuture != null) {
                    // Calling get on a finished future surfaces any exception the worker threw;
                    // such failures are printed, and a cancelled render is ignored.
                    if (_workerFuture!!.isDone) {
                        try {
                            _workerFuture!!.get()
                        } catch (e: CancellationException) {
                            // Do nothing
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                        }
                    }
                }

                // The image is rebuilt when missing, when the component size differs (e.g. resized
                // from 800x600 to 801x600), or when the graphics' current scale factor no longer
                // matches; the view is then marked dirty so the new image gets rendered.
                if (_img == null || _img!!.width != size.width || _img!!.height != size.height || _img!!.scaleFactor != _img!!.findCurrentScaleFactor(
                        g2
                    )
                ) {
                    _img = CPImage(size.width, size.height)
                    view.isDirty = true
                }

                if (view.isDirty) {
                    // A render still running is cancelled without interrupting its thread, and
                    // isDirty stays true, so a later paint starts the new render once that future
                    // reports done.
                    if (_workerFuture != null && !_workerFuture!!.isDone) {
                        _workerFuture!!.cancel(false)
                    } else {
                        // Cleared before rendering, so anything marked dirty during the render
                        // triggers another one.
                        view.isDirty = false

                        // A cancelled worker may still draw into the old image, so the new render
                        // gets an image of its own.
                        if (_workerFuture != null) {
                            _img = CPImage(size.width, size.height)
                        }

                        // Clear the old image
                        val gp = _img!!.createGraphics()
                        // The CLEAR composite makes every pixel fully transparent, so content from
                        // the previous render does not show through.
                        gp.composite = AlphaComposite.getInstance(AlphaComposite.CLEAR, 0f)
                        gp.fill(Rectangle2D.Double(0.0, 0.0, _img!!.width.toDouble(), _img!!.height.toDouble()))
                        gp.dispose()

                        // Captured so the worker keeps drawing into this image even if _img is
                        // replaced later.
                        val workingImage = _img
                        // The worker's own future, null when it runs inline.
                        var task: FutureTask<Unit>? = null
                        val worker: Callable<Unit> = object : Callable<Unit> {
                            override fun call() {
                                val g = workingImage!!.createGraphics()
                                g.setRenderingHints(g2.renderingHints)
                                g.setBackground(view.nativeComponent.nativeComponent.background)
                                g.setFont(view.nativeComponent.nativeComponent.font)
                                g.setClip(Rectangle(0, 0, workingImage!!.width, workingImage.height))
                                val start = System.currentTimeMillis()
                                val tg = SwingTGraphics(g)
                                for (r in view.progressiveRenderers) {
                                    r.paint(tg, view, task)
                                }

                                val end = System.currentTimeMillis()

                                // A render longer than 49 ms sends the next render to the
                                // background: one taking 30 ms makes the next run inline, one
                                // taking 60 ms makes it a FutureTask.
                                needsProgressive = end - start > 49
                                g.dispose()
                                // Clearing the future marks the work finished, and the repaint
                                // then draws the completed image. A cancelled worker leaves the
                                // future and timer of the render that replaced it.
                                if (_workerFuture !== task) return
                                _workerFuture = null
                                view.nativeComponent.nativeComponent.repaint()
                                // In iterative mode the periodic repaints stop once the final
                                // image is complete.
                                if (view.progressive === Progressive.Iterative && _timer != null) {
                                    _timer?.cancel()
                                    _timer = null
                                }
                            }
                        }
                        if (view.progressive !== Progressive.Disabled && needsProgressive) {
                            // Assigned before submission so the worker sees its own future when it
                            // compares against _workerFuture.
                            task = FutureTask(worker)
                            _workerFuture = task
                            _executor!!.submit(
                                _workerFuture
                            )
                            // Iterative mode repaints every 50 ms, first after 50 ms, so the
                            // partly drawn image shows while the worker renders; any earlier timer
                            // is cancelled first so only one runs.
                            if (view.progressive === Progressive.Iterative) {
                                if (_timer != null) {
                                    _timer!!.cancel()
                                    _timer = null
                                }
                                assert(_timer == null)
                                _timer = Timer()
                                _timer!!.scheduleAtFixedRate(
                                    object : TimerTask() {
                                        override fun run() {
                                            view.nativeComponent.nativeComponent.repaint()
                                        }
                                    },
                                    (2 * 25).toLong(),
                                    (2 * 25).toLong()
                                )
                            }
                        } else {
                            try {
                                worker.call()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // While a background render is unfinished or another is pending, pre-progressive
                // renderers paint directly on the component, beneath the image drawn next.
                if ((_workerFuture != null && !_workerFuture!!.isDone) || view.isDirty) {
                    for (r in view.preProgressiveRenderers) {
                        r.paint(tg, view, null)
                    }
                }

                // Above a scale factor of 1 the image is drawn scaled by the inverse, e.g. by 0.5
                // for factor 2, inside save and restore so later layers keep the original
                // transform.
                if (_img!!.scaleFactor > 1) {
                    tg.save()
                    tg.scale(1 / _img!!.scaleFactor, 1 / _img!!.scaleFactor)
                    tg.drawImage(_img!!, 0, 0)
                    tg.restore()
                } else {
                    tg.drawImage(_img!!, 0, 0)
                }
            } else {
                // no progressive

                for (r in view.progressiveRenderers) {
                    r.paint(tg, view, null)
                }
            }

            for (r in view.postRenderers) {
                r.paint(tg, view, null)
            }

        val toolTip: TreeMapToolTip? =
            view.toolTip
        // A tooltip is painted into the component only when printing or when its type is Painted.
        if (toolTip != null && (paintingForPrint || toolTip.type === TreeMapToolTip.ToolTipType.Painted)) {
            val tooltipPosition = toolTip.getPopupLocation()
            val tooltipDimension = toolTip.getPreferredSize(tg)

            if (tooltipPosition != null && tooltipDimension != null) {
                toolTip.setSize(tooltipDimension)

                tg.save()
                // Translated to the popup location and clipped to the preferred size, so
                // background and text stay inside the tooltip box.
                tg.translate(tooltipPosition.x, tooltipPosition.y)
                tg.clip(
                    org.mkui.geom.Rectangle2D.Double(
                        0.0,
                        0.0,
                        tooltipDimension.width,
                        tooltipDimension.height
                    )
                )
                toolTip.paintBackground(tg)
                toolTip.paintText(tg)
                tg.restore()
            }
        }

        //
        // Selection tool tip
        //
        val selectionToolTip: TreeMapToolTip? =
            view.selectionToolTip
        if (selectionToolTip != null &&
            (paintingForPrint || selectionToolTip.type === TreeMapToolTip.ToolTipType.Painted)
        ) {
            val tooltipPosition = selectionToolTip.getPreferredLocation()
            val tooltipDimension = selectionToolTip.getPreferredSize(tg)
        }


        //
        // Rubber band
        //
        if (view.getRubberBand().getRubberBand().isActive) {
            tg.save()
            tg.setStroke(MkColorFactory.instance.black)
            val dashPattern = doubleArrayOf(10.0, 2.0, 2.0, 2.0)
            tg.setLineWidth(1.0)
            tg.setLineDash(dashPattern)
            val r = view.getRubberBand().getRubberBandScreen()!!
            tg.stroke(r)
            tg.restore()
        }

        //
        // Timing
        //
        if (view.isShowTiming()) {
            // Milliseconds since paint began, drawn near the bottom-left corner three times at
            // small offsets in orange, purple and finally red on top.
            val duration = System.currentTimeMillis() - current
            val font = CPFontFactory.instance.createFont("Menlo", Weight.BOLD, 16)
            tg.setFont(font!!)
            tg.setFill(MkColorFactory.instance.orange)
            val s = "$duration ms"
            tg.fillText(s, 4.toFloat(), (view.nativeComponent.nativeComponent.size.height - 6).toFloat())
            tg.setFill(MkColorFactory.instance.purple)
            tg.fillText(s, 6.toFloat(), (view.nativeComponent.nativeComponent.size.height - 4).toFloat())
            tg.setFill(MkColorFactory.instance.red)
            tg.fillText(s, 5.toFloat(), (view.nativeComponent.nativeComponent.size.height - 5).toFloat())
        }
    }


    companion object {
        /**
         * Returns a new UI instance on each call; the component argument is not used.
         */
        fun createUI(c: JComponent?): ComponentUI {
            return BasicTreeMapUI()
        }
    }



    /**
     * Each UI instance creates its own executor, named after the class.
     */
    private val _executor: ExecutorService? // Thread pool for background painting
    private var needsProgressive: Boolean = true
    /**
     * Future of the pending or running background render; the worker resets it to null when it
     * finishes as the current render.
     */
    private var _workerFuture: FutureTask<*>? = null
    /**
     * Repaints the component at a fixed rate during iterative background renders; null when none
     * runs.
     */
    var _timer: Timer? = null
    private val _useExecutor: Boolean // Background painting is disabled on Java 5

    init {
        _executor = CPHelper.instance.newFixedThreadPool(this::class.simpleName!!, 0, 1)

        val javaVersion = System.getProperty("java.version")
        _useExecutor = !javaVersion.startsWith("1.5")
    }


    /**
     * Offscreen image holding the progressive layer, kept across paints until a size or scale
     * change, or a new render after an earlier worker, replaces it.
     */
    private var _img: CPImage? = null // buffered image
}
