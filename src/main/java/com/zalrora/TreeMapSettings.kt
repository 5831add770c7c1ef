package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.persistence.Element
import com.macrofocus.common.persistence.ElementFactory
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import java.awt.Color
import org.molap.dataframe.DataFrame

/**
 * The tree map settings contain all attributes or decisions that have to be made prior to
 * rendering the tree map. For example, which attribute is selected for the size of each node.
 */

interface TreeMapSettings<Column> {
    /**
     * Set of miscellaneous properties that are copied to the TreeMap Settings.
     */

    val properties: MutableProperties<String>

    /**
     * Both this flag and dimension are nullable, so null is a third state that readers must handle
     * next to true and false.
     */
    var dimensionFixed: Boolean?
    var dimension: Dimension?

    /**
     * Whether to show something before the tree map is fully rendered or not.
     */
    var progressive: Progressive?

    var groupByColumns: List<Column>


    /**
     * Returns the column that determines the size of the tree map nodes.
     *
     */
    var sizeColumn: Column?


    /**
     * Returns the column that determines the color of the tree map nodes.
     */
    var colorColumn: Column?


    /**
     * Returns a list of columns for labeling the tree map nodes.
     *
     */
    var labelsColumns: List<Column>


    /**
     * @return the columns for formatted tooltips.
     */
    var toolTipColumns: List<Column>

    /**
     * Returns the column in the data frame that is used for determining the background
     * color of the tree map.
     */
    var backgroundColumn: Column?


    /**
     * @return the column which is shown as node height.
     */
    var heightColumn: Column?

    /**
     * @return true if the constraint from the data filter is used for calculating the tree map structure.
     */

    var isHideFilterResults: Boolean?

    /**
     * @return true if the search results are computed and hidden.
     */

    var isHideSearchResults: Boolean?

    /**
     * @return the maximum height of a tree map node.
     */
    var maximumHeight: Double

    /**
     * Defines the columns to group by.
     */

    fun setGroupBy(vararg columns: Int)

    /**
     * This is the name-based form of setGroupBy. A call with no names passes an empty array.
     */
    fun setGroupByByNames(vararg columnNames: String)


    /**
     * Defines the columns to be used as labels.
     */

    fun setLabels(vararg columns: Int)

    /**
     * This is the name-based form of setLabels. A call with no names passes an empty array.
     */
    fun setLabelsByNames(vararg columnNames: String)


    /**
     * Defines the columns to be shown in the tool tip.
     */

    fun setToolTip(vararg columns: Int)

    /**
     * This is the name-based form of setToolTip. A call with no names passes an empty array.
     */
    fun setToolTipByNames(vararg columnNames: String)


    /**
     * Defines the column to be used for determining background color of the tree map representation.
     */

    fun setBackground(column: Int)

    /**
     * Unlike setBackground, which takes a non-null Int, this accepts a null name.
     */
    fun setBackgroundByName(columnName: String?)

    /**
     * Defines the column to be used as size by.
     */

    fun setSize(column: Int)

    /**
     * Unlike setSize, which takes a non-null Int, this accepts a null name.
     */
    fun setSizeByName(columnName: String?)

    /**
     * Defines the column to be used for coloring the elements by.
     */

    fun setColor(column: Int)

    /**
     * Unlike setColor, which takes a non-null Int, this accepts a null name.
     */
    fun setColorByName(columnName: String?)


    /**
     * Defines the column to be used as height.
     */

    fun setHeight(column: Int)

    /**
     * Unlike setHeight, which takes a non-null Int, this accepts a null name.
     */
    fun setHeightByName(columnName: String?)

    /**
     * Returns the maximum depth in the tree map data structure.
     *
     * @see Depth
     */

    var depth: Depth?


    /**
     * Returns the rendering types.
     */

    var rendering: Rendering?

    /**
     * Returns the light source height used when rendering nested in cushions.
     *
     * @see .setLightSourceHeight
     * @see .getLightSourceHeightInterval
     */

    var lightSourceHeight: Double

    /**
     * Returns the ambient light used when rendering nested in cushions.
     *
     * @see .setLightSourceAmbient
     * @see .getLightSourceAmbientInterval
     */

    var lightSourceAmbient: Double

    /**
     * Gets the [normalized light source] x-coordinate (horizontal).
     *
     *
     * Range: -1.0,1.0.
     * 0.0: center.
     *
     *
     * @see .setLightSourceX
     * @see getLightSourceXInterval
     */

    var lightSourceX: Double

    /**
     * Gets the [normalized light source] y-coordinate (vertical).
     *
     *
     * Range: -1.0,1.0.
     * 0.0: center.
     *
     *
     * @see .setLightSourceY
     * @see getLightSourceYInterval
     */

    var lightSourceY: Double

    /**
     * Gets the [normalized light source] z-coordinate (depth).
     *
     *
     * Range: -1.0,1.0.
     * 0.0: center.
     *
     *
     * @see .setLightSourceZ
     * @see getLightSourceZInterval
     */

    var lightSourceZ: Double

    /**
     * Returns the background color property of the tree map.
     */

    fun getBackgroundProperty(): MutableProperty<Color>


    /**
     * Returns the background color of the tree map.
     */

    var background: Color?


    /**
     * @return The color in which the tool tip is painted.
     */

    fun getTooltipBackgroundProperty(): MutableProperty<Color>


    /**
     * @return The color in which the tool tip is painted.
     */

    var tooltipBackground: Color?


    fun getProbingColorProperty(): MutableProperty<Color>


    /**
     * This var is Color?, while getProbingColorProperty is typed MutableProperty<Color>.
     */
    var probingColor: Color?


    fun getSelectionColorProperty(): MutableProperty<Color>

    /**
     * This var is Color?, while getSelectionColorProperty is typed MutableProperty<Color>.
     */
    var selectionColor: Color?


    fun getShowPopup(field: Column?): Boolean

    /**
     * The popup flag is kept per column, and the column argument may be null.
     */
    fun setShowPopup(field: Column?, show: Boolean)


    /**
     * Both the key and the result are untyped and nullable, so callers must cast the result and
     * handle null.
     */
    fun getValue(key: String?): Any?


    fun addTreeMapSettingsListener(listener: TreeMapSettingsListener)


    /**
     * This removes one listener, while removeTreeMapSettingsListeners removes all of them.
     */
    fun removeTreeMapSettingsListener(listener: TreeMapSettingsListener)


    /**
     * This clears every registered listener, not just those added by the caller.
     */
    fun removeTreeMapSettingsListeners()

    /**
     * @return the field selection.
     */

    fun getGroupByFieldsSelection(): MutableSelection<Column>


    /**
     * @return the field selection.
     */

    fun getSizeFieldSelection(): MutableSingleSelection<Column>


    /**
     * @return the field selection.
     */

    fun getColorColumnSelection(): MutableSingleSelection<Column>


    /**
     * @return the field selection.
     */

    fun getLabelFieldsSelection(): MutableSelection<Column>


    /**
     * @return the field selection.
     */

    fun getTooltipFieldsSelection(): MutableSelection<Column>

    /**
     * @return the field selection.
     */

    fun getBackgroundFieldSelection(): MutableSingleSelection<Column>


    /**
     * @return the field selection.
     */

    fun getHeightFieldSelection(): MutableSingleSelection<Column>


    /**
     * @return the depth selection.
     */

    fun getDepthSelection(): MutableSingleSelection<Depth>


    /**
     * @return the rendering type selection.
     */

    fun getRenderingSelection(): MutableSingleSelection<Rendering>


    /**
     * This selection holds a Progressive value, the same type as the progressive var above.
     */
    fun getProgressiveSelection(): MutableSingleSelection<Progressive>


    /**
     * @return true if the filter is to hide the graphical components that are not part of the filtered results.
     */

    fun getHideFilterResultsSelection(): MutableProperty<Boolean>


    /**
     * @return true is the search filter is to hide the graphical components that are not part of the filtered results.
     */

    fun getHideSearchResultsSelection(): MutableProperty<Boolean>


    /**
     * @return the settings for the non-selected columns as a template.
     */

    fun getDefaultColumnSettings(): TreeMapColumnSettings


    /**
     * @return the column settings.
     */

    fun getColumnSettings(field: Column?): TreeMapColumnSettings


    /**
     * @return the bounded interval for the light source height.
     */

    fun getLightSourceHeightInterval(): MutableBoundedInterval

    /**
     * @return the bounded interval for the light source ambient value.
     */

    fun getLightSourceAmbientInterval(): MutableBoundedInterval

    /**
     * @return the bounded interval for the light source x-coordinate.
     */

    fun getLightSourceXInterval(): MutableBoundedInterval

    /**
     * @return the bounded interval for the light source y-coordinate.
     */

    fun getLightSourceYInterval(): MutableBoundedInterval

    /**
     * @return the bounded interval for the light source z-coordinate.
     */

    fun getLightSourceZInterval(): MutableBoundedInterval


    /**
     * This takes no arguments, so the defaults it restores come from the settings object itself.
     */
    fun resetToDefaults()

    /**
     * The data frame's row and value types are fixed to Any, while the column type matches the
     * settings' own Column parameter.
     */
    fun save(dataFrame: DataFrame<Any, Column, Any>, elementFactory: ElementFactory, root: Element)
}
