package com.zalrora.tagcloud

import com.macrofocus.common.properties.MutableProperty
import com.zalrora.Algorithm
import java.awt.Font

interface TagCloudAlgorithm : Algorithm {
    enum class OrientationMode {
        AllHorizontal, HorizontalAndVertical
    }

    enum class Spiral {
        Archimedean, Rectangular
    }

    val font: MutableProperty<Font>

    val spiral: MutableProperty<Spiral>

    /**
     * nSubdivisions is exposed as a getter and setter pair, not a property.
     */
    fun getnSubdivisions(): Int

    fun setnSubdivisions(nSubdivisions: Int)

    val orientationMode: MutableProperty<OrientationMode>

    var maxTags: Int

    /**
     * Each constant equals the name of its matching property member; maxTags and nSubdivisions
     * have no constant here.
     */
    companion object {
        /**
         * Property: The font of the tags.
         *
         * @see font
         */
        const val PROPERTY_FONT: String = "font"

        /**
         * Property: The orientation mode for the text.
         *
         * @see orientationMode
         */
        const val PROPERTY_ORIENTATIONMODE: String = "orientationMode"

        /**
         * Property: The spiral used to place the tags.
         *
         * @see spiral
         */
        const val PROPERTY_SPIRAL: String = "spiral"
    }
}
