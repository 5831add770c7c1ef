/*
 * Per axis, scale is screen size over world size, so 400 over 200 gives 2; a world size of zero or
 * below gives 1.
 */
package com.zalrora

/**
 * Maps the model's layout (the world) onto the view's pixels (the screen), one axis at a time.
 */
class ScreenTransform {
    class Axis {
        var worldSize = 1.0
        var screenSize = 1.0

        val scale: Double get() = if (worldSize > 0.0) screenSize / worldSize else 1.0
    }

    val x = Axis()
    val y = Axis()
}
