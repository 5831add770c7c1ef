/*
 * Each setting is built by one of the helpers at the end. A helper attaches a listener that fires
 * the setting's name and records a reset to the setting's default. The vars read and write those
 * objects, and the index and name setters go through the vars. Column settings are made lazily for
 * each column and share one listener that fires columnSettings. save writes every setting as an
 * element and leaves out null attributes.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.persistence.Element
import com.macrofocus.common.persistence.ElementFactory
import com.macrofocus.common.properties.Listenable
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import java.awt.Color
import java.util.concurrent.CopyOnWriteArrayList
import org.molap.dataframe.DataFrame

/**
 * Settings kept in selections, properties and intervals, so that each var and its selection agree.
 * Columns set by index or name are resolved in the given data frame; every change is told to the
 * listeners with the name of the setting.
 */
class DefaultTreeMapSettings<Column>(private val dataFrame: DataFrame<*, Column, *>) : TreeMapSettings<Column> {
    private val listeners = CopyOnWriteArrayList<TreeMapSettingsListener>()

    /** Puts each setting back to its default. */
    private val resets = mutableListOf<() -> Unit>()

    override val properties = MutableProperties<String>().named("properties")

    /**
     * The helpers add to resets while this object is built, so resets must stay declared above
     * these fields.
     */
    private val groupByFieldsSelection = multiple<Column>("groupByColumns")
    private val sizeFieldSelection = single<Column>("sizeColumn")
    private val colorColumnSelection = single<Column>("colorColumn")
    private val labelFieldsSelection = multiple<Column>("labelsColumns")
    private val tooltipFieldsSelection = multiple<Column>("toolTipColumns")
    private val backgroundFieldSelection = single<Column>("backgroundColumn")
    private val heightFieldSelection = single<Column>("heightColumn")
    /**
     * A single selection gets its default before the listener is attached, so construction fires
     * nothing.
     */
    private val depthSelection = single("depth", Depth.Unlimited)
    private val renderingSelection = single<Rendering>("rendering", CushionRendering())
    private val progressiveSelection = single("progressive", Progressive.Iterative)
    private val hideFilterResultsProperty = property("isHideFilterResults", false)
    private val hideSearchResultsProperty = property("isHideSearchResults", false)
    private val dimensionFixedProperty = property<Boolean?>("dimensionFixed", false)
    /**
     * Null until set, and the model's layout worker returns early while it is null.
     */
    private val dimensionProperty = property<Dimension?>("dimension", null)
    private val maximumHeightProperty = property("maximumHeight", 20.0)

    /**
     * Each light setting is the start of a bounded interval with the given minimum and maximum;
     * the vars read and write that start.
     */
    private val lightSourceHeightInterval = interval("lightSourceHeight", 0.5, 0.0, 1.0)
    private val lightSourceAmbientInterval = interval("lightSourceAmbient", 0.3, 0.0, 1.0)
    private val lightSourceXInterval = interval("lightSourceX", -0.5, -1.0, 1.0)
    private val lightSourceYInterval = interval("lightSourceY", 0.5, -1.0, 1.0)
    private val lightSourceZInterval = interval("lightSourceZ", 1.0, -1.0, 1.0)

    private val backgroundProperty = property("background", Color.white)
    private val tooltipBackgroundProperty = property("tooltipBackground", Color(255, 255, 225))
    private val probingColorProperty = property("probingColor", Color.black)
    private val selectionColorProperty = property("selectionColor", Color.red)

    /** The popup flag of each column that was set; the others show their popup. */
    private val showPopup = HashMap<Column?, Boolean>()

    /**
     * One shared lambda, so resetToDefaults can remove exactly it from each column settings
     * object.
     */
    private val columnSettingsListener: () -> Unit = { fire("columnSettings") }
    /**
     * Used for a null column, and replaced by resetToDefaults.
     */
    private var defaultColumnSettings = newColumnSettings()
    private val columnSettings = HashMap<Column, TreeMapColumnSettings>()

    override var groupByColumns: List<Column>
        get() = groupByFieldsSelection.toList()
        set(value) = groupByFieldsSelection.setSelected(value)
    override var sizeColumn: Column?
        get() = sizeFieldSelection.selected
        set(value) { sizeFieldSelection.selected = value }
    override var colorColumn: Column?
        get() = colorColumnSelection.selected
        set(value) { colorColumnSelection.selected = value }
    override var labelsColumns: List<Column>
        get() = labelFieldsSelection.toList()
        set(value) = labelFieldsSelection.setSelected(value)
    override var toolTipColumns: List<Column>
        get() = tooltipFieldsSelection.toList()
        set(value) = tooltipFieldsSelection.setSelected(value)
    override var backgroundColumn: Column?
        get() = backgroundFieldSelection.selected
        set(value) { backgroundFieldSelection.selected = value }
    override var heightColumn: Column?
        get() = heightFieldSelection.selected
        set(value) { heightFieldSelection.selected = value }

    override var depth: Depth?
        get() = depthSelection.selected
        set(value) { depthSelection.selected = value }
    override var rendering: Rendering?
        get() = renderingSelection.selected
        set(value) { renderingSelection.selected = value }
    override var progressive: Progressive?
        get() = progressiveSelection.selected
        set(value) { progressiveSelection.selected = value }
    override var isHideFilterResults: Boolean?
        get() = hideFilterResultsProperty.value
        set(value) { value?.let { hideFilterResultsProperty.value = it } }
    override var isHideSearchResults: Boolean?
        get() = hideSearchResultsProperty.value
        set(value) { value?.let { hideSearchResultsProperty.value = it } }
    override var dimensionFixed: Boolean?
        get() = dimensionFixedProperty.value
        set(value) { dimensionFixedProperty.value = value }
    override var dimension: Dimension?
        get() = dimensionProperty.value
        set(value) { dimensionProperty.value = value }
    override var maximumHeight: Double
        get() = maximumHeightProperty.value
        set(value) { maximumHeightProperty.value = value }

    override var lightSourceHeight: Double
        get() = lightSourceHeightInterval.start
        set(value) { lightSourceHeightInterval.start = value }
    override var lightSourceAmbient: Double
        get() = lightSourceAmbientInterval.start
        set(value) { lightSourceAmbientInterval.start = value }
    override var lightSourceX: Double
        get() = lightSourceXInterval.start
        set(value) { lightSourceXInterval.start = value }
    override var lightSourceY: Double
        get() = lightSourceYInterval.start
        set(value) { lightSourceYInterval.start = value }
    override var lightSourceZ: Double
        get() = lightSourceZInterval.start
        set(value) { lightSourceZInterval.start = value }

    /**
     * Null is ignored here too, and in the three colours below.
     */
    override var background: Color?
        get() = backgroundProperty.value
        set(value) { value?.let { backgroundProperty.value = it } }
    override var tooltipBackground: Color?
        get() = tooltipBackgroundProperty.value
        set(value) { value?.let { tooltipBackgroundProperty.value = it } }
    override var probingColor: Color?
        get() = probingColorProperty.value
        set(value) { value?.let { probingColorProperty.value = it } }
    override var selectionColor: Color?
        get() = selectionColorProperty.value
        set(value) { value?.let { selectionColorProperty.value = it } }

    /**
     * The index setters throw for an index outside the columns. The name setters drop unknown
     * names, and the single-column ones then clear the setting.
     */
    override fun setGroupBy(vararg columns: Int) { groupByColumns = columns.map(::columnAt) }
    override fun setGroupByByNames(vararg columnNames: String) { groupByColumns = columnNames.mapNotNull(::columnNamed) }
    override fun setLabels(vararg columns: Int) { labelsColumns = columns.map(::columnAt) }
    override fun setLabelsByNames(vararg columnNames: String) { labelsColumns = columnNames.mapNotNull(::columnNamed) }
    override fun setToolTip(vararg columns: Int) { toolTipColumns = columns.map(::columnAt) }
    override fun setToolTipByNames(vararg columnNames: String) { toolTipColumns = columnNames.mapNotNull(::columnNamed) }
    override fun setBackground(column: Int) { backgroundColumn = columnAt(column) }
    override fun setBackgroundByName(columnName: String?) { backgroundColumn = columnNamed(columnName) }
    override fun setSize(column: Int) { sizeColumn = columnAt(column) }
    override fun setSizeByName(columnName: String?) { sizeColumn = columnNamed(columnName) }
    override fun setColor(column: Int) { colorColumn = columnAt(column) }
    override fun setColorByName(columnName: String?) { colorColumn = columnNamed(columnName) }
    override fun setHeight(column: Int) { heightColumn = columnAt(column) }
    override fun setHeightByName(columnName: String?) { heightColumn = columnNamed(columnName) }

    override fun getBackgroundProperty() = backgroundProperty
    override fun getTooltipBackgroundProperty() = tooltipBackgroundProperty
    override fun getProbingColorProperty() = probingColorProperty
    override fun getSelectionColorProperty() = selectionColorProperty

    /**
     * Columns that were never set show their popup.
     */
    override fun getShowPopup(field: Column?): Boolean = showPopup[field] ?: true

    override fun setShowPopup(field: Column?, show: Boolean) {
        // put returns the old flag, with null counting as true, so listeners hear only of real
        // changes: a first false fires, a first true does not.
        if ((showPopup.put(field, show) ?: true) != show) fire("showPopup")
    }

    /**
     * A null key gives null.
     */
    override fun getValue(key: String?): Any? = key?.let { properties.getValue(it) }

    override fun addTreeMapSettingsListener(listener: TreeMapSettingsListener) {
        listeners.add(listener)
    }

    override fun removeTreeMapSettingsListener(listener: TreeMapSettingsListener) {
        listeners.remove(listener)
    }

    override fun removeTreeMapSettingsListeners() = listeners.clear()

    override fun getGroupByFieldsSelection() = groupByFieldsSelection
    override fun getSizeFieldSelection() = sizeFieldSelection
    override fun getColorColumnSelection() = colorColumnSelection
    override fun getLabelFieldsSelection() = labelFieldsSelection
    override fun getTooltipFieldsSelection() = tooltipFieldsSelection
    override fun getBackgroundFieldSelection() = backgroundFieldSelection
    override fun getHeightFieldSelection() = heightFieldSelection
    override fun getDepthSelection() = depthSelection
    override fun getRenderingSelection() = renderingSelection
    override fun getProgressiveSelection() = progressiveSelection
    override fun getHideFilterResultsSelection() = hideFilterResultsProperty
    override fun getHideSearchResultsSelection() = hideSearchResultsProperty

    override fun getDefaultColumnSettings(): TreeMapColumnSettings = defaultColumnSettings

    /**
     * Made on the first request and kept; a null column gets the default settings.
     */
    override fun getColumnSettings(field: Column?): TreeMapColumnSettings =
        if (field == null) defaultColumnSettings else columnSettings.getOrPut(field, ::newColumnSettings)

    override fun getLightSourceHeightInterval() = lightSourceHeightInterval
    override fun getLightSourceAmbientInterval() = lightSourceAmbientInterval
    override fun getLightSourceXInterval() = lightSourceXInterval
    override fun getLightSourceYInterval() = lightSourceYInterval
    override fun getLightSourceZInterval() = lightSourceZInterval

    /**
     * The properties are kept; column settings are dropped and made anew on the next request.
     */
    override fun resetToDefaults() {
        // Each selection, property and interval goes back to its default through its own reset, so
        // listeners may hear each setting's name.
        resets.forEach { it() }
        // Clearing the map shows every popup, so showPopup fires only if one was hidden.
        val popupsHidden = false in showPopup.values
        showPopup.clear()
        if (popupsHidden) fire("showPopup")
        (columnSettings.values + defaultColumnSettings).forEach { it.removeListener(columnSettingsListener) }
        // The old settings objects were detached from the shared listener just above, so changes
        // to them fire nothing.
        columnSettings.clear()
        defaultColumnSettings = newColumnSettings()
        // Fires even when no column settings had changed.
        fire("columnSettings")
    }

    /**
     * Names come from the data frame passed in, not from the one given to the constructor.
     */
    override fun save(dataFrame: DataFrame<Any, Column, Any>, elementFactory: ElementFactory, root: Element) {
        fun name(column: Column?) = column?.let { dataFrame.getColumnName(it) }
        fun add(tag: String, vararg attributes: Pair<String, Any?>) = append(elementFactory, root, tag, *attributes)
        fun columns(tag: String, columns: List<Column>) {
            val element = add(tag)
            // One child column element per column, in list order.
            columns.forEach { append(elementFactory, element, "column", "name" to name(it)) }
        }
        // Alpha is dropped: Color.red gives #ff0000.
        fun color(tag: String, color: Color) = add(tag, "rgb" to "#%06x".format(color.rgb and 0xffffff))

        columns("groupBy", groupByColumns)
        // A missing column leaves the element without attributes, because append skips nulls.
        add("size", "column" to name(sizeColumn))
        add("color", "column" to name(colorColumn))
        columns("labels", labelsColumns)
        columns("toolTip", toolTipColumns)
        add("background", "column" to name(backgroundColumn))
        add("height", "column" to name(heightColumn))
        // Depth is saved by its maximum, the rendering by its text and progressive by its name.
        add("depth", "value" to depth?.maximum)
        add("rendering", "value" to rendering)
        add("progressive", "value" to progressive?.name)
        add("hideFilterResults", "value" to isHideFilterResults)
        add("hideSearchResults", "value" to isHideSearchResults)
        add("dimension", "fixed" to dimensionFixed, "width" to dimension?.width, "height" to dimension?.height)
        add("maximumHeight", "value" to maximumHeight)
        add("lightSource", "height" to lightSourceHeight, "ambient" to lightSourceAmbient,
            "x" to lightSourceX, "y" to lightSourceY, "z" to lightSourceZ)
        color("backgroundColor", backgroundProperty.value)
        color("tooltipBackgroundColor", tooltipBackgroundProperty.value)
        color("probingColor", probingColorProperty.value)
        color("selectionColor", selectionColorProperty.value)
        // Only the flags that were set are written.
        showPopup.forEach { (column, show) -> add("showPopup", "column" to name(column), "value" to show) }
    }

    private fun fire(name: String) {
        // The listeners sit in a copy-on-write list, so one may remove itself while being told.
        for (listener in listeners) listener.settingsChanged(name)
    }

    /** Tells the listeners of each change of this under [name]. */
    private fun <L : Listenable> L.named(name: String): L = also { addListener { fire(name) } }

    /**
     * The reset assigns the default back to the property.
     */
    private fun <T> property(name: String, default: T) =
        MutableProperty(default).named(name).also { resets += { it.value = default } }

    private fun <T> single(name: String, default: T? = null) =
        MutableSingleSelection<T>().also { it.selected = default }.named(name).also { resets += { it.selected = default } }

    /**
     * Multiple selections reset by clearing.
     */
    private fun <T> multiple(name: String) = MutableSelection<T>().named(name).also { resets += it::clearSelection }

    private fun interval(name: String, default: Double, minimum: Double, maximum: Double) =
        MutableBoundedInterval(default, 0.0, minimum, maximum).named(name).also { resets += { it.start = default } }

    /**
     * Every settings object made here reports to the shared listener.
     */
    private fun newColumnSettings() = TreeMapColumnSettings().also { it.addListener(columnSettingsListener) }

    /**
     * elementAt throws IndexOutOfBoundsException for an index outside the columns.
     */
    private fun columnAt(index: Int): Column = dataFrame.columns().elementAt(index)

    /** The column with this name, or null for a null or unknown name. */
    private fun columnNamed(name: String?): Column? =
        name?.let { dataFrame.columns().firstOrNull { column -> dataFrame.getColumnName(column) == it } }

    /** Appends to [parent] an element with the attributes that are not null. */
    private fun append(factory: ElementFactory, parent: Element, tag: String, vararg attributes: Pair<String, Any?>): Element =
        factory.createElement(tag).also { element ->
            for ((name, value) in attributes) if (value != null) element.setAttribute(name, value.toString())
            // The element is appended only after its attributes are set.
            parent.appendChild(element)
        }
}
