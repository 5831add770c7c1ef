/*
 * Defines the drawing surface the renderers draw on. State setters for fill, stroke, font, line
 * width, dash and interpolation set how the later fill, stroke, text and image calls draw. save
 * and restore bracket those settings together with the clip and transform. Shapes are drawn whole,
 * or point by point through the nested path interface, and labels are measured through sizeLabel.
 */
package com.zalrora.crossplatform;

import com.macrofocus.common.geom.PreferredSize;
import java.awt.Color;
import java.awt.Font;
import org.mkui.color.MkColorFactory;
import org.mkui.geom.Rectangle;
import org.mkui.geom.Rectangle2D;
import org.mkui.geom.Shape;
import org.mkui.graphics.CPImage;
import org.mkui.labeling.EnhancedLabel;

/**
 * The drawing surface of the renderers. It is a Java interface so that Kotlin callers can use both
 * the property form (g.stroke = c) and the setter form (g.setStroke(c)).
 */
public interface TGraphics {

    /**
     * A path drawn point by point, then filled.
     */
    interface IGraphics {
        /**
         * Starts a path. moveTo and lineTo add its points, closePath joins the last point to the
         * first, and fill paints it in the colour given by setColor.
         */
        void beginPath();

        void moveTo(double x, double y);

        void lineTo(double x, double y);

        void closePath();

        void setColor(Color color);

        void fill();
    }

    IGraphics getIGraphics();

    MkColorFactory getColorFactory();

    void setFill(Color color);

    void fill(Shape shape);

    Font getFont();

    void setFont(Font font);

    void fillText(String text, float x, float y);

    Color getStroke();

    void setStroke(Color color);

    void stroke(Shape shape);

    void strokeRect(double x, double y, double width, double height);

    void strokeLine(int x1, int y1, int x2, int y2);

    double getLineWidth();

    void setLineWidth(double width);

    void setLineDash(double[] dashes);

    boolean isInterpolationBilinear();

    void setInterpolationBilinear(boolean bilinear);

    /**
     * @return false if the image is not fully drawn yet
     */
    boolean drawImage(CPImage image, int x, int y);

    boolean drawImageStretch(CPImage image, int x, int y, int width, int height);

    /**
     * Draws the image stretched to x, y, width, height, inside shape and inside the clipWidth x
     * clipHeight area at x, y.
     */
    boolean drawClippedImage(CPImage image, int x, int y, int width, int height, int clipWidth, int clipHeight, Rectangle bounds, Shape shape);

    PreferredSize sizeLabel(EnhancedLabel label, int width, int height);

    /**
     * Keeps the colours, line, font, clip and transform, until restore brings them back.
     */
    void save();

    /**
     * Brings back the state kept by the matching save, so each save needs one restore.
     */
    void restore();

    /**
     * Limits the drawing to the area, as clip does.
     */
    void softClip(Rectangle2D area);

    /**
     * @return true if the rectangle meets the clip
     */
    boolean hitClip(Rectangle bounds);

    /**
     * Unlike softClip, this takes any shape rather than a rectangle.
     */
    void clip(Shape shape);

    void scale(double sx, double sy);

    void translate(double tx, double ty);
}
