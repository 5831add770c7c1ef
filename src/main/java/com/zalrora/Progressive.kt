/*
 * Names the painting modes; SwingTreeMapView reads the chosen one from the model's settings, where
 * it may be null.
 */
package com.zalrora

/**
 * How a tree map is painted while it is not fully rendered: Disabled paints it at once, Background
 * paints it into an image in the background and shows the image when done, and Iterative also
 * shows the image every 50 ms while it is painted.
 */
enum class Progressive {
    Disabled, Background, Iterative
}
