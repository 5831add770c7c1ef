/*
 * Tests the tree map model over the five-row country table: grouping, enumeration orders, sizes
 * and layouts, nesting, orderings, aggregation, colours, cushions and hidden filter results. Each
 * test changes the model's settings and then calls waitUntilReady before it reads shapes. Leaves
 * are looked up by row, and groups by their position under the root.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import java.awt.Color
import java.awt.image.BufferedImage
import kotlin.math.ln
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.mkui.geom.Point
import org.mkui.geom.Rectangle2D
import org.molap.dataframe.DefaultDataFrame

/** Five countries on three continents; rows 0..4. */
internal fun countryFrame() = DefaultDataFrame(
    listOf("Continent", "Country", "Population", "Growth"),
    listOf(String::class, String::class, Double::class, Double::class),
    listOf(
        listOf("Europe", "France", 60.0, 0.5), listOf("Asia", "China", 1300.0, 0.6), listOf("Europe", "Germany", 80.0, 0.1),
        listOf("America", "USA", 300.0, 0.9), listOf("Asia", "Japan", 120.0, -0.2)
    )
)

class DefaultTreeMapModelTest {
    private val m = DefaultTreeMapModel(countryFrame())
    private val root get() = m.root!!
    private fun leaf(row: Int) = m.getNode(row)
    private fun group(i: Int) = m.getChildren(root).elementAt(i)
    private fun bounds(n: DefaultTreeMapModel.Node) = m.getShape(n)!!.bounds2D

    /** Groups by the columns, sizes by Population and lays out in 400x300. */
    private fun grouped(vararg by: String) = with(m.settings) {
        setGroupByByNames(*by)
        setSizeByName("Population")
        dimension = Dimension(400.0, 300.0)
        m.waitUntilReady()
    }

    @Test
    fun groupsRowsIntoLevels() {
        grouped("Continent")
        val europe = group(0)
        // Groups follow the order in which each continent first appears: Europe (row 0), Asia (row
        // 1), America (row 3).
        assertEquals("[Europe, Asia, America]", m.getChildren(root).toString())
        assertEquals(listOf(leaf(0), leaf(2)), m.getChildren(europe).toList())
        assertSame(europe, m.getParent(leaf(2)))
        assertEquals(listOf(0, 1, 2), listOf(root, europe, leaf(2)).map(m::getLevel))
        assertTrue(m.isLeaf(leaf(2)) && m.hasNoChildren(leaf(2)) && !m.isLeaf(europe) && !m.hasNoChildren(europe))
        // getGroupByColumn names the column that made a node, so only groups have one.
        // getChildrenGroupByColumn names the column that splits a node's children, so here only
        // the root has one.
        assertEquals(listOf(null, "Continent", null), listOf(root, europe, leaf(2)).map(m::getGroupByColumn))
        assertEquals(listOf("Continent", null, null), listOf(root, europe, leaf(2)).map(m::getChildrenGroupByColumn))

        // Adding Country gives each country its own group, so Germany's leaf moves down to level
        // 3, under Europe/Germany.
        grouped("Continent", "Country")
        val germany = m.getParent(leaf(2))!!
        assertEquals("Europe/Germany", "${m.getParent(germany)}/$germany")
        assertEquals(3, m.getLevel(leaf(2)))
        assertEquals(listOf("Continent", "Country", null), listOf(m.getParent(germany)!!, germany, leaf(2)).map(m::getGroupByColumn))
        assertEquals(listOf("Continent", "Country", null), listOf(root, m.getParent(germany)!!, germany).map(m::getChildrenGroupByColumn))
    }

    @Test
    fun enumeratesInEachOrder() {
        grouped("Continent")
        // The root prints as null and leaves print as Row n. Preorder visits a node before its
        // children, depthFirstIterator visits it after them, breadth-first goes level by level,
        // and the parent enumeration skips leaves.
        assertEquals("null, Europe, Row 0, Row 2, Asia, Row 1, Row 4, America, Row 3", m.preorderEnumeration(root).joinToString())
        assertEquals("Row 0, Row 2, Europe, Row 1, Row 4, Asia, Row 3, America, null", m.depthFirstIterator(root).joinToString())
        assertEquals("null, Europe, Asia, America, Row 0, Row 2, Row 1, Row 4, Row 3", m.breadthFirstIterator(root).joinToString())
        assertEquals("null, Europe, Asia, America", m.parentPreorderEnumeration(root).joinToString())
    }

    @Test
    fun sizesAndMatrixLayout() {
        grouped("Continent")
        // Each group's size sums its leaves' Population: Europe 60 + 80 = 140, Asia 1300 + 120 =
        // 1420, America 300. maximumSize is the largest leaf, China.
        assertEquals(listOf(140.0, 1420.0, 300.0), m.getChildren(root).map(m::getSize))
        assertEquals(1860.0, m.getSumSize(root))
        assertEquals(1300.0, m.maximumSize)
        // Every node below the root lies inside its parent's nested shape, within 1e-9, and each
        // leaf's centre hit-tests back to that leaf.
        for (node in m.preorderEnumeration(root).drop(1)) {
            val b = bounds(node)
            val n = m.getNestedShape(m.getParent(node)!!)!!.bounds2D
            assertTrue(b.minX >= n.minX - 1e-9 && b.maxX <= n.maxX + 1e-9 && b.minY >= n.minY - 1e-9 && b.maxY <= n.maxY + 1e-9, "$b in $n")
            if (m.isLeaf(node)) assertSame(node, m.getNode(Point((b.x + b.width / 2).toInt(), (b.y + b.height / 2).toInt())))
        }
        assertNull(m.getNode(Point(399, 299)))
        val continents = m.getChildren(root).toList().toTypedArray()
        assertTrue(MatrixAlgorithm().breadthFirstLayout<DefaultTreeMapModel.Node, Int, String>(m.getShape(root)!!, root, continents, m.getSumSize(root), 0, 0, m, null))
        // 13 tiles of 450 / 7 in 450 x 150 fill two rows, though seven of them add up to a hair over 450
        val thirteen = DefaultTreeMapModel(DefaultDataFrame(listOf("Size"), listOf(Double::class), List(13) { listOf(1.0) }))
        thirteen.settings.dimension = Dimension(450.0, 150.0)
        thirteen.waitUntilReady()
        assertTrue((0..12).all { thirteen.getShape(thirteen.getNode(it))!!.bounds2D.maxY <= 150.0 })
        // With Europe as the current root, China (row 1) gets no shape and Asia gets no nested
        // shape.
        m.currentRoot = group(0)
        m.waitUntilReady()
        assertNull(m.getShape(leaf(1)))
        assertNull(m.getNestedShape(group(1)))

        // A log scale on the size column makes France count ln 60, about 4.094, instead of 60.
        m.settings.getColumnSettings("Population").scale = LogScale()
        assertEquals(ln(60.0), m.getSize(leaf(0)), 1e-9)
        m.settings.setSizeByName(null)
        assertEquals(listOf(2.0, 5.0), listOf(m.getSize(group(0)), m.getSumSize(root)))
    }

    @Test
    fun pieSlicesInProportionToSize() {
        m.settings.getDefaultColumnSettings().algorithm = PieAlgorithm()
        // With no grouping, the five rows sit directly under the root as slices of one pie.
        grouped()
        // A circle of radius 150 around (200, 150). Clockwise from the top: China 251.6 degrees
        // (to -161.6), USA 58.1, Japan, Germany, France (101.6 to 90).
        assertSame(leaf(1), m.getNode(Point(109, 192))) // at -155 degrees
        // From the centre, this point is 98 left and 21 down, about -168 degrees. That is past
        // China's end at -161.6 and before the USA slice ends at -219.7.
        assertSame(leaf(3), m.getNode(Point(102, 171))) // at -168 degrees
        assertSame(leaf(0), m.getNode(Point(191, 50))) // at 95 degrees
        assertNull(m.getNode(Point(45, 150)))
        val leaves = m.getChildren(root).toList().toTypedArray()
        assertTrue(PieAlgorithm().breadthFirstLayout<DefaultTreeMapModel.Node, Int, String>(m.getShape(root)!!, root, leaves, m.getSumSize(root), 0, 0, m, null))
    }

    @Test
    fun nestingInsetsParentsByEqualBorders() {
        m.settings.getColumnSettings("Continent").nestingAmount = 20.0
        grouped("Continent")
        val p = bounds(group(0))
        val n = m.getNestedShape(group(0))!!.bounds2D
        // The nested rectangle is inset by the same border on all four sides, and nestingAmount 20
        // keeps 80% of the parent's area.
        val border = n.x - p.x
        assertTrue(border > 0)
        for (b in listOf(n.y - p.y, p.maxX - n.maxX, p.maxY - n.maxY)) assertEquals(border, b, 1e-9)
        assertEquals(0.8 * p.width * p.height, n.width * n.height, 1e-6)
        assertSame(m.getShape(root), m.getNestedShape(root))

        // With amount 10, the 100 x 50 rectangle keeps 90% of its area, 4500. An equal border b
        // solves (100 - 2b)(50 - 2b) = 4500, which gives b of about 1.705.
        val r = ProportionalNesting().subtract(m, Rectangle2D.Double(0.0, 0.0, 100.0, 50.0), group(0), 10.0).bounds2D
        for (b in listOf(r.y, 100 - r.maxX, 50 - r.maxY)) assertEquals(r.x, b, 1e-9)
        assertEquals(4500.0, r.width * r.height, 1e-6)
    }

    @Test
    fun orderingsSortBySizeOriginalOrColour() {
        grouped("Continent")
        val nodes = Array(5, ::leaf)
        val before = nodes.toList()
        fun rows(o: Ordering, order: Ordering.SortOrder = Ordering.SortOrder.Descending) = o.sort(m, nodes, order).map(nodes::indexOf)
        // Populations 60, 1300, 80, 300, 120 by row sort descending as China, USA, Japan, Germany,
        // France.
        assertEquals(listOf(1, 3, 4, 2, 0), rows(SizeOrdering()))
        assertEquals(listOf(0, 1, 2, 3, 4), rows(OriginalOrdering()))
        assertEquals(listOf(4, 3, 2, 1, 0), rows(OriginalOrdering(), Ordering.SortOrder.Ascending))
        assertEquals(listOf(1, 3, 4, 2, 0), rows(SizeOrColorOrdering()))
        m.settings.setSizeByName(null)
        m.settings.setColorByName("Growth")
        // With no size column the colour column decides. Growth 0.9, 0.6, 0.5, 0.1, -0.2 gives
        // rows 3, 1, 0, 2, 4, and Country names sort descending from USA to China.
        assertEquals(listOf(3, 1, 0, 2, 4), rows(SizeOrColorOrdering()))
        m.settings.setColorByName("Country")
        assertEquals(listOf(3, 4, 2, 0, 1), rows(SizeOrColorOrdering()))
        assertEquals(before, nodes.toList())
    }

    @Test
    fun parentsAggregateTheirLeaves() {
        grouped("Continent")
        val europe = group(0)
        // Europe's Growth values 0.5 and 0.1 aggregate to 0.5 by default and to 0.1 with
        // MinAggregation.
        assertEquals(0.5, m.getValueAt(europe, "Growth"))
        assertEquals("Europe", m.getValueAt(europe, "Continent"))
        // A text column gives a group a value only when all its leaves share it: Europe has two
        // countries, while America has only USA.
        assertNull(m.getValueAt(europe, "Country"))
        assertEquals("USA", m.getValueAt(group(2), "Country"))
        m.settings.getColumnSettings("Growth").aggregation = MinAggregation()
        assertEquals(0.1, m.getValueAt(europe, "Growth"))
    }

    @Test
    fun coloursFollowTheColourColumn() {
        m.settings.setColorByName("Growth")
        assertEquals(-0.2 to 0.9, m.getNumericMin("Growth") to m.getNumericMax("Growth"))
        // Japan has the lowest Growth (-0.2) and USA the highest (0.9), so they take the two ends
        // of the colour range.
        assertEquals(Color(49, 54, 149), m.getColor(leaf(4)))
        assertEquals(Color(165, 0, 38), m.getColor(leaf(3)))
        var changes = 0
        m.addListener { changes++ }
        m.setNumericMax("Growth", 2.0)
        assertEquals(1, changes)
        assertNotEquals(Color(165, 0, 38), m.getColor(leaf(3)))
        m.settings.setColorByName("Continent")
        assertEquals(m.getColor(leaf(0)), m.getColor(leaf(2)))
        assertNotEquals(m.getColor(leaf(0)), m.getColor(leaf(1)))
        m.setColor(leaf(0), Color.green)
        assertEquals(Color.green, m.getColor(leaf(0)))
    }

    @Test
    fun cushionsAreKeptPerColourAndLitFromTheLight() {
        val cushion = m.getCushionImage(leaf(0))!!
        fun BufferedImage.light(x: Int, y: Int) = Color(getRGB(x, y)).run { red + green + blue }
        // Without a colour column, rows 0 and 1 get the same colour, so they share one 64 x 64
        // cushion until row 1 is recoloured.
        assertEquals(64 to 64, cushion.image.width to cushion.image.height)
        assertSame(cushion, m.getCushionImage(leaf(1)))
        // With the default lightSourceX of -0.5, the top-left corner is brighter than the
        // top-right and bottom-left. Setting it to 0.5 makes the top-right brighter than the
        // top-left.
        assertTrue(cushion.image.light(4, 4) > maxOf(cushion.image.light(59, 4), cushion.image.light(4, 59)))
        assertNotEquals(m.getColor(leaf(0)), m.getCushionColor(leaf(0)))
        m.setColor(leaf(1), Color.red)
        assertNotSame(cushion, m.getCushionImage(leaf(1)))
        m.settings.lightSourceX = 0.5
        val lit = m.getCushionImage(leaf(0))!!.image
        assertTrue(lit.light(59, 4) > lit.light(4, 4))
    }

    @Test
    fun hiddenFilterResultsLeaveTheTree() {
        grouped("Continent")
        m.settings.isHideFilterResults = true
        // Germany, row 2, is filtered out. With hiding on, it leaves Europe, loses its parent, and
        // the total drops by 80 to 1780.
        m.filter.setFiltered(listOf(leaf(2)))
        m.waitUntilReady()
        assertEquals(listOf(leaf(0)), m.getChildren(group(0)).toList())
        assertNull(m.getParent(leaf(2)))
        assertEquals(1780.0, m.getSumSize(root))
        m.settings.isHideFilterResults = false
        assertEquals(listOf(leaf(0), leaf(2)), m.getChildren(group(0)).toList())
    }
}
