/*
 * Tests the tree map settings: choosing columns by index or name, the property name each change
 * sends to listeners, reset, and saving to XML.
 */
package com.zalrora

import javax.xml.parsers.DocumentBuilderFactory
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.w3c.dom.Element

class DefaultTreeMapSettingsTest {
    private val frame = countryFrame()
    private val s = DefaultTreeMapSettings(frame)
    private val fired = mutableListOf<String>()

    @Test
    fun columnsByIndexOrNameAgreeWithSelectionsAndTellListeners() {
        s.addTreeMapSettingsListener { fired += it }
        // Column index 2 of the country table is Population.
        s.setSize(2)
        assertEquals("Population", s.getSizeFieldSelection().selected)
        s.setGroupBy(0, 1)
        assertEquals(listOf("Continent", "Country"), s.getGroupByFieldsSelection().toList())
        // An unknown name is dropped rather than failing.
        s.setGroupByByNames("Country", "Nope")
        assertEquals(listOf("Country"), s.groupByColumns)
        s.lightSourceX = 0.5
        s.getColumnSettings("Growth").nestingAmount = 1.0
        // Each change sends its property name once, and a change inside a column's settings sends
        // columnSettings.
        assertEquals(listOf("sizeColumn", "groupByColumns", "groupByColumns", "lightSourceX", "columnSettings"), fired)
    }

    @Test
    fun resetPutsDefaultsBackAndDropsColumnSettings() {
        val old = s.getColumnSettings("Growth").apply { nestingAmount = 9.0 }
        s.setSize(2)
        s.setGroupBy(0)
        s.lightSourceX = 0.2
        // Reset makes new column settings, so the old object, even when changed, no longer reaches
        // listeners.
        s.resetToDefaults()
        assertEquals(listOf(null, emptyList<String>(), -0.5), listOf(s.sizeColumn, s.groupByColumns, s.lightSourceX))
        assertEquals(5.0, s.getColumnSettings("Growth").nestingAmount)
        s.addTreeMapSettingsListener { fired += it }
        old.nestingAmount = 3.0
        assertEquals(emptyList<String>(), fired)
    }

    @Test
    fun savesColumnsByName() {
        s.setGroupBy(0, 1)
        s.setSizeByName("Population")
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
        val root = doc.createElement("treemap")
        // Columns are saved by name, and with no colour column the color element has no column
        // attribute.
        s.save(frame, doc, root)
        fun first(tag: String) = root.getElementsByTagName(tag).item(0) as Element
        assertEquals("Population", first("size").getAttribute("column"))
        assertFalse(first("color").hasAttribute("column"))
        val groupBy = first("groupBy").getElementsByTagName("column")
        assertEquals(listOf("Continent", "Country"), (0 until groupBy.length).map { (groupBy.item(it) as Element).getAttribute("name") })
    }
}
