/*
 * Rows become leaf nodes once, in data frame order. build hangs them under a fresh group tree
 * whenever grouping or hiding changes, and updateSizes then sums sizes from the leaves up. layout
 * submits a LayoutWorker that, on the executor's thread, clears every shape, gives the current
 * root the full dimension and walks the parents in the algorithm's order. For each parent it nests
 * the parent's shape and lays the children out inside it. Node fields that the worker writes are
 * volatile. Listeners hear of each finished layout and of colour and display changes.
 */
package com.zalrora

import com.macrofocus.common.command.Future
import com.macrofocus.common.crossplatform.CPHelper
import com.macrofocus.common.filter.MutableFilter
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import java.awt.Color
import java.text.DecimalFormat
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.sqrt
import kotlin.reflect.KClass
import org.mkui.color.ColorProvider
import org.mkui.color.MkColorFactory
import org.mkui.colormap.CategoricalColorMap
import org.mkui.colormap.ContinuousColorMap
import org.mkui.colormap.MutableColorMap
import org.mkui.geom.Point
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.molap.dataframe.DataFrame

/**
 * A tree map over a data frame: one level per group-by column, one leaf per row. The tree is laid
 * out in the background, in the settings' dimension, whenever a setting that changes sizes,
 * shapes or colours changes.
 */
class DefaultTreeMapModel<Row, Column>(override val dataFrame: DataFrame<Row, Column, *>) :
    TreeMapModel<DefaultTreeMapModel.Node, Row, Column> {

    /**
     * A group of rows, or a row for a leaf.
     */
    class Node internal constructor(internal val row: Any?, internal val isRow: Boolean, internal val value: Any?) {
        /**
         * Set by build; a null parent marks a leaf left out of the current tree.
         */
        @Volatile
        internal var parent: Node? = null
        /**
         * 0 at the root, one more for each group level; leaves sit one below the last group level.
         */
        internal var level = 0
        internal val children = ArrayList<Node>()
        /**
         * Child groups keyed by their group-by value, so build finds the existing group for each
         * row; a null value keys a group too.
         */
        internal val groups = HashMap<Any?, Node>()
        /**
         * A leaf's scaled size, or the sum of its children's sizes, as updateSizes sets it.
         */
        @Volatile
        internal var size = 0.0
        @Volatile
        internal var shape: Shape? = null
        /**
         * The part of the shape left for the children after nesting; it is set only on parents the
         * worker reached.
         */
        @Volatile
        internal var nestedShape: Shape? = null
        @Volatile
        internal var color: Color? = null

        internal fun add(child: Node) {
            child.parent = this
            child.level = level + 1
            children.add(child)
        }

        override fun toString(): String = if (isRow) "Row $row" else value.toString()
    }

    override val settings: TreeMapSettings<Column> = DefaultTreeMapSettings(dataFrame)
    override val properties: MutableProperties<String> get() = settings.properties
    override val probing = MutableSingleSelection<Node>()
    override val highlighting = MutableSelection<Node>()
    override val selection = MutableSelection<Node>()
    override val filter = MutableFilter<Node>()
    override val search = MutableFilter<Node>()
    override val colorFactory: MkColorFactory get() = MkColorFactory.instance

    /**
     * Created once. build only reattaches these nodes, so a row keeps the same Node across
     * rebuilds, and selections or filters that hold leaves keep referring to nodes of the tree.
     */
    private val leaves = LinkedHashMap<Row, Node>().apply { for (row in dataFrame.rows()) put(row, Node(row, true, null)) }
    private val listeners = CopyOnWriteArrayList<TreeMapListener>()
    private val executor = CPHelper.instance.newFixedThreadPool("DefaultTreeMapModel", 0, 1)
    private val progress = MutableProperty(0)
    private val formatPatterns = HashMap<Int, String?>()
    /**
     * Holds overrides from setNumericMin and setNumericMax; columns without an override fall back
     * to the data on each call.
     */
    private val numericMin = HashMap<Column?, Double>()
    private val numericMax = HashMap<Column?, Double>()
    private val predefinedColorMaps = HashMap<Column, MutableColorMap>()
    private val categoricalColorMaps = HashMap<Column, MutableColorMap>()
    private val customColorMaps = HashMap<Column, MutableColorMap>()
    /**
     * One cushion image per colour, shared by all nodes of that colour; it is cleared when the
     * light changes.
     */
    private val cushions = ConcurrentHashMap<Color, CPImage>()
    /**
     * True from layout until the latest worker finishes; it stays true if no dimension is set.
     */
    @Volatile
    private var dirty = true
    private var provider: ColorProvider<in Node> = ColorProvider<Node> { node -> defaultColor(node) }

    override var root: Node? = null
        private set

    @Volatile
    private var top: Node? = null

    /**
     * Setting it lays out again from the new node, while root stays the top of the whole tree.
     */
    override var currentRoot: Node?
        get() = top
        set(value) {
            top = value
            layout()
        }

    @Volatile
    private var layoutWorker: LayoutWorker? = null

    override val worker: TreeMapWorker? get() = layoutWorker

    @Volatile
    override var workerFuture: Future<*>? = null
        private set

    /**
     * build runs before the listeners are added, so root and sizes exist before any change
     * arrives. No layout starts until a setting or root change asks for one.
     */
    init {
        build()
        // Grouping and hiding changes rebuild the tree. Size changes recompute sizes before the
        // layout reads them. Light changes drop the cached cushions. Colour and dimension changes
        // only lay out again, and every other name just notifies listeners.
        settings.addTreeMapSettingsListener { name ->
            when (name) {
                "groupByColumns", "isHideFilterResults", "isHideSearchResults" -> rebuild()
                "sizeColumn", "columnSettings" -> {
                    updateSizes()
                    layout()
                }
                "lightSourceHeight", "lightSourceAmbient", "lightSourceX", "lightSourceY", "lightSourceZ" -> {
                    cushions.clear()
                    layout()
                }
                "colorColumn", "dimension", "dimensionFixed" -> layout()
                else -> fireChanged()
            }
        }
        // Filter and search changes reshape the tree only while their results are hidden.
        filter.addListener { if (settings.isHideFilterResults == true) rebuild() }
        search.addListener { if (settings.isHideSearchResults == true) rebuild() }
    }

    private fun rebuild() {
        build()
        layout()
    }

    /**
     * Groups the rows that are not hidden under a new root, in the order their values first appear.
     */
    private fun build() {
        val groupBy = settings.groupByColumns
        val newRoot = Node(null, false, null)
        for ((row, leaf) in leaves) {
            // Every leaf is detached first, so a leaf hidden this time has no parent; maximumSize
            // counts only attached leaves.
            leaf.parent = null
            if (settings.isHideFilterResults == true && filter.isFiltered(leaf) ||
                settings.isHideSearchResults == true && search.isFiltered(leaf)) {
                // A hidden leaf keeps no shape from an earlier layout.
                leaf.shape = null
                continue
            }
            var parent = newRoot
            for (column in groupBy) {
                val value = dataFrame.getValueAt(row, column)
                // Groups appear in the order their values are first met. Rows with values B, A, B
                // give the root the children B then A, and the second B row joins the first group.
                parent = parent.groups.getOrPut(value) { Node(null, false, value).also(parent::add) }
            }
            // With no group-by columns, every shown leaf hangs straight under the root.
            parent.add(leaf)
        }
        root = newRoot
        // The old current root belongs to the discarded tree, so the current root restarts at the
        // new root.
        top = newRoot
        updateSizes()
    }

    private fun updateSizes() {
        val sizeColumn = settings.sizeColumn
        val scale = settings.getColumnSettings(sizeColumn).scale
        val min = getNumericMin(sizeColumn) ?: 0.0
        val max = getNumericMax(sizeColumn) ?: 0.0
        // Postorder visits children before their parent, so each parent sums sizes that are
        // already set. Without a root there is nothing to size.
        for (node in depthFirstIterator(root ?: return)) {
            node.size = if (!node.isRow) {
                node.children.sumOf { it.size }
            } else if (sizeColumn == null) {
                1.0
            } else {
                // Missing or non-number values give 0. The column's scale, if there is one, maps
                // the value using the column's minimum and maximum. A non-finite or non-positive
                // result becomes 0 in the parents' sums.
                val value = (getValueAt(node, sizeColumn) as? Number)?.toDouble() ?: 0.0
                (scale?.transform(value, min, max) ?: value).takeIf { it.isFinite() && it > 0.0 } ?: 0.0
            }
        }
    }

    /**
     * Cancels the layout under way and lays the tree out again in the background.
     */
    private fun layout() {
        dirty = true
        // The old worker sees this flag at its next parent and returns without firing; only the
        // newest worker is kept.
        layoutWorker?.cancelled = true
        val next = LayoutWorker()
        layoutWorker = next
        workerFuture = executor.submit(next)
    }

    private inner class LayoutWorker : TreeMapWorker {
        @Volatile
        var cancelled = false

        override fun run() {
            // Without a current root or a dimension, nothing is laid out and dirty stays set.
            val top = currentRoot ?: return
            val dimension = settings.dimension ?: return
            progress.value = 0
            // Shapes are cleared over the whole tree, so nodes outside the current root are left
            // without a shape.
            for (node in breadthFirstIterator(root ?: return)) {
                node.shape = null
                node.nestedShape = null
            }
            top.shape = Rectangle2D.Double(0.0, 0.0, dimension.width, dimension.height)
            // Example: with 4 parents that have children, finishing the third sets progress to 3 *
            // 100 / 4 = 75.
            val parents = parentPreorderEnumeration(top).count()
            var done = 0
            // The traversal order comes from the algorithm of the top's child column and is used
            // for every level.
            for (parent in settings.getColumnSettings(getChildrenGroupByColumn(top)).algorithm.iterator(this@DefaultTreeMapModel, top)) {
                if (cancelled) return
                val shape = parent.shape
                if (parent.children.isEmpty() || shape == null) continue
                // The nesting comes from the parent's own column settings; the layout below uses
                // the settings of its children's column.
                val own = settings.getColumnSettings(getGroupByColumn(parent))
                val nested = own.nesting.subtract(this@DefaultTreeMapModel, shape, parent, own.nestingAmount)
                setNestedShape(parent, nested)
                val columnSettings = settings.getColumnSettings(getChildrenGroupByColumn(parent))
                val algorithm = columnSettings.algorithm
                // When the algorithm cannot place children in the nested shape, they keep no
                // shape, and their descendants are skipped as well.
                if (algorithm.isCompatible(nested)) {
                    // Children are sorted descending by the column's ordering before placement;
                    // the parent's own list keeps its order.
                    val children = columnSettings.ordering.sort(this@DefaultTreeMapModel, parent.children.toTypedArray(), Ordering.SortOrder.Descending)
                    algorithm.breadthFirstLayout<Node, Row, Column>(nested, parent, children, getSumSize(parent), 0, 0, this@DefaultTreeMapModel, this)
                }
                progress.value = ++done * 100 / parents
            }
            progress.value = 100
            // A worker that was replaced after its last check still fires, but it leaves dirty set
            // for the newer one.
            if (layoutWorker === this) dirty = false
            fireChanged()
        }
    }

    private fun fireChanged() {
        for (listener in listeners) listener.treeMapChanged()
    }

    override fun addListener(treeMapListener: TreeMapListener) {
        listeners.add(treeMapListener)
    }

    override fun removeListener(treeMapListener: TreeMapListener) {
        listeners.remove(treeMapListener)
    }

    override fun isDirty(): Boolean = dirty

    override fun waitUntilReady() {
        // Loops because layout may replace the future during the wait. It returns once the awaited
        // future is still the latest, or at once when none was ever submitted.
        while (true) {
            val future = workerFuture ?: return
            try {
                future.get()
            } catch (e: CancellationException) {
                // A newer layout replaced it
            }
            if (future === workerFuture) return
        }
    }

    override fun progressProperty(): MutableProperty<Int> = progress

    // Tree

    override fun getSize(node: Node): Double = node.size

    /**
     * The same as getSize, since updateSizes already stores the sums on parents.
     */
    override fun getSumSize(node: Node): Double = node.size

    /**
     * The largest size among attached leaves only, or 0.0 when there are none.
     */
    override val maximumSize: Double
        get() = leaves.values.filter { it.parent != null }.maxOfOrNull { it.size } ?: 0.0

    override fun setShape(node: Node, shape: Shape?) {
        node.shape = shape
    }

    override fun getShape(node: Node): Shape? = node.shape

    override fun setNestedShape(node: Node, shape: Shape?) {
        node.nestedShape = shape
    }

    override fun getNestedShape(node: Node): Shape? = node.nestedShape

    /**
     * True too where the depth does not display the level below the node.
     */
    override fun hasNoChildren(node: Node): Boolean =
        node.children.isEmpty() || settings.depth?.display(node.level + 1 - (currentRoot?.level ?: 0)) == false

    override fun getLevel(node: Node): Int = node.level

    override fun isLeaf(node: Node): Boolean = node.isRow

    override fun getParent(node: Node): Node? = node.parent

    override fun isRoot(node: Node): Boolean = node === root

    override fun getChildren(parent: Node): Iterable<Node> = parent.children

    override fun getChildrenOfTypeParent(parent: Node): Iterable<Node> = parent.children.filter { !it.isRow }

    override fun getChildCount(node: Node): Int = node.children.size

    /**
     * Level 1 groups by the first column and level 2 by the second; the root and leaves have none.
     */
    override fun getGroupByColumn(node: Node): Column? =
        if (node.isRow || node.level == 0) null else settings.groupByColumns.getOrNull(node.level - 1)

    /**
     * The root gives the first column; a parent on the last group level gives null.
     */
    override fun getChildrenGroupByColumn(node: Node): Column? =
        if (node.isRow) null else settings.groupByColumns.getOrNull(node.level)

    /**
     * Throws for a row that is not in the data frame, as getValue does.
     */
    override fun getNode(row: Row): Node = leaves.getValue(row)

    override fun getNode(position: Point?): Node? {
        val point = Point2D.Double(position?.x?.toDouble() ?: return null, position.y.toDouble())
        // The first node in preorder that shows no children and contains the point; nodes without
        // a shape never match.
        return preorderEnumeration(currentRoot ?: return null).firstOrNull { hasNoChildren(it) && it.shape?.contains(point) == true }
    }

    override fun preorderEnumeration(parent: Node): Iterable<Node> = Iterable { PreorderIterator(this, parent) }

    override fun depthFirstIterator(parent: Node): Iterable<Node> = Iterable { PostorderIterator(this, parent) }

    /**
     * Lazy: each node is yielded before its children are queued, so a caller that sets children's
     * shapes on reaching a parent finds them set when the children come.
     */
    override fun breadthFirstIterator(parent: Node): Iterable<Node> = sequence {
        val queue = ArrayDeque(listOf(parent))
        while (queue.isNotEmpty()) {
            val node = queue.removeFirst()
            yield(node)
            queue.addAll(node.children)
        }
    }.asIterable()

    /**
     * Only nodes with children, in preorder; leaves are skipped.
     */
    override fun parentPreorderEnumeration(parent: Node): Iterable<Node> = preorderEnumeration(parent).filter { it.children.isNotEmpty() }

    // Values

    override fun getValueAt(node: Node, column: Column): Any? = when {
        // Leaves read the data frame. A group returns its own group value for its group-by column
        // and aggregates for any other column.
        node.isRow -> dataFrame.getValueAt(@Suppress("UNCHECKED_CAST") (node.row as Row), column)
        column == getGroupByColumn(node) -> node.value
        else -> getAggregateValue(node, column)
    }

    /**
     * Numbers through the column's aggregation; other values only where all the leaves agree.
     */
    override fun getAggregateValue(node: Node, column: Column?): Any? {
        if (column == null) return null
        // Every row below the node; with none, the result is null.
        val rows = preorderEnumeration(node).filter { it.isRow }
        if (rows.isEmpty()) return null
        // Leaves with "x" and "x" give "x"; leaves with "x" and "y" give null.
        if (!isNumericType(column)) return rows.map { getValueAt(it, column) }.distinct().singleOrNull()
        val aggregation = settings.getColumnSettings(column).aggregation
        val weighted = aggregation.requestSizeWeightValues() && node.size > 0.0
        return aggregation.aggregate(DoubleArray(rows.size) { i ->
            val value = (getValueAt(rows[i], column) as? Number)?.toDouble() ?: Double.NaN
            // Weighted example: sizes 1 and 3 under a node of size 4, with values 10 and 20, pass
            // 2.5 and 15 to aggregate. Non-number values pass NaN.
            if (weighted) value * rows[i].size / node.size else value
        })
    }

    override fun getStringValue(node: Node, column: Column): String? {
        val value = getValueAt(node, column)
        // Patterns are keyed by the column's index in the data frame, which is -1 for an unknown
        // column.
        val pattern = getFormatPattern(dataFrame.columns().indexOf(column))
        return if (pattern != null && value is Number) DecimalFormat(pattern).format(value) else value?.toString()
    }

    override fun getFormatPattern(columnIndex: Int): String? = formatPatterns[columnIndex]

    override fun setFormatPattern(columnIndex: Int, pattern: String?) {
        formatPatterns[columnIndex] = pattern
    }

    /**
     * Groups use their value. Rows use the first label column's text, or the row itself when there
     * is no label column or its text is null.
     */
    override fun getLabelName(node: Node): String? =
        if (!node.isRow) node.value?.toString()
        else settings.labelsColumns.firstOrNull()?.let { getStringValue(node, it) } ?: node.row.toString()

    /**
     * A null column gives false, and so does any repeated value, null included.
     */
    override fun isEveryValueUnique(column: Column?): Boolean =
        column != null && dataFrame.rows().map { dataFrame.getValueAt(it, column) }.toSet().size == dataFrame.rowCount

    /**
     * The override wins; otherwise this is the smallest finite number in the column, or null when
     * there is none.
     */
    override fun getNumericMin(column: Column?): Double? = numericMin[column] ?: numbers(column).minOrNull()

    override fun getNumericMax(column: Column?): Double? = numericMax[column] ?: numbers(column).maxOrNull()

    override fun setNumericMin(column: Column?, min: Double) {
        numericMin[column] = min
        // Dropping the predefined map makes the next request build one with the new bounds; custom
        // maps keep theirs.
        predefinedColorMaps.remove(column)
        fireChanged()
    }

    override fun setNumericMax(column: Column?, max: Double) {
        numericMax[column] = max
        predefinedColorMaps.remove(column)
        fireChanged()
    }

    private fun numbers(column: Column?): List<Double> = if (column == null) emptyList() else
        dataFrame.rows().mapNotNull { (dataFrame.getValueAt(it, column) as? Number)?.toDouble()?.takeIf(Double::isFinite) }

    // Columns

    override val groupByTreeMapColumns: Iterable<Column> get() = dataFrame.columns()
    override val sizeTreeMapColumns: Iterable<Column> get() = dataFrame.columns().filter(::isNumericType)
    override val colorTreeMapColumns: Iterable<Column> get() = dataFrame.columns()
    override val heightTreeMapColumns: Iterable<Column> get() = dataFrame.columns().filter(::isNumericType)
    override val labelsTreeMapColumns: Iterable<Column> get() = dataFrame.columns()
    override val tooltipTreeMapColumns: Iterable<Column> get() = dataFrame.columns()

    /**
     * javaObjectType makes primitive column classes such as Int count as Number.
     */
    override fun isNumericType(column: Column): Boolean = isOf(column, Number::class.java)

    override fun isTemporalType(column: Column): Boolean =
        isOf(column, java.util.Date::class.java) || isOf(column, java.time.temporal.Temporal::class.java)

    override fun isVisualType(column: Column): Boolean = isNumericType(column) || isTemporalType(column)

    private fun isOf(column: Column, type: Class<*>): Boolean =
        getColumnClass(column)?.let { type.isAssignableFrom(it.javaObjectType) } == true

    override fun getTreeMapColumn(columnIndex: Int): Column? = dataFrame.columns().elementAtOrNull(columnIndex)

    override fun getTreeMapColumnByName(columnName: String?): Column? =
        dataFrame.columns().firstOrNull { dataFrame.getColumnName(it) == columnName }

    override fun getTreeMapColumns(includeNone: Boolean): Iterable<Column?> =
        (if (includeNone) listOf<Column?>(null) else emptyList()) + dataFrame.columns()

    override fun getTreeMapColumns(vararg columns: Int): List<Column> = columns.asList().mapNotNull(::getTreeMapColumn)

    override fun getTreeMapColumns(vararg columns: Column): List<Column> = columns.toList()

    override fun getTreeMapColumns(vararg columnNames: String): List<Column> = columnNames.mapNotNull(::getTreeMapColumnByName)

    override fun getRowCount(): Int = dataFrame.rowCount

    override fun getColumnCount(): Int = dataFrame.columnCount

    override fun columns(): Iterable<Column>? = dataFrame.columns()

    override fun getColumnName(column: Column): String? = dataFrame.getColumnName(column)

    override fun getColumnClass(column: Column): KClass<*>? = dataFrame.getColumnClass(column)

    // Colours

    override val colorProvider: ColorProvider<Node>
        get() = ColorProvider { provider.getColor(it) }

    override fun setColorProvider(colorProvider: ColorProvider<in Node>) {
        // The provider returned by colorProvider reads this field on each call, so it follows
        // later changes.
        provider = colorProvider
        fireChanged()
    }

    override fun setColor(node: Node, color: Color?) {
        node.color = color
        fireChanged()
    }

    /**
     * A colour set on the node wins over the provider.
     */
    override fun getColor(node: Node): Color? = node.color ?: provider.getColor(node)

    /**
     * The colour that the colour column's map gives the node's value.
     */
    private fun defaultColor(node: Node): Color? {
        // Without a colour column, every node gets DEFAULT_COLOR.
        val column = settings.colorColumn ?: return DEFAULT_COLOR
        return getColorMap(column)?.getColor(getValueAt(node, column))
    }

    override fun getColorMap(column: Column?): MutableColorMap? =
        if (column == null) null else customColorMaps[column] ?: getPredefinedColorMap(column)

    override fun getCategoricalColorMap(column: Column): MutableColorMap =
        categoricalColorMaps.getOrPut(column) { CategoricalColorMap(dataFrame.rows().map { dataFrame.getValueAt(it, column) }) }

    override fun getPredefinedColorMap(column: Column): MutableColorMap =
        predefinedColorMaps.getOrPut(column) { createDefaultColorMap(column) }

    override fun getCustomColorMap(column: Column): MutableColorMap =
        customColorMaps.getOrPut(column) { createDefaultColorMap(column) }

    /**
     * Numbers from blue through pale yellow to red between the column's minimum and maximum; one
     * colour per category otherwise.
     */
    override fun createDefaultColorMap(column: Column): MutableColorMap =
        if (isNumericType(column)) {
            // The bounds are fixed when the map is built; setNumericMin and setNumericMax drop the
            // predefined map so that it is built again.
            ContinuousColorMap(getNumericMin(column) ?: 0.0, getNumericMax(column) ?: 0.0, Color(49, 54, 149), Color(255, 255, 191), Color(165, 0, 38))
        } else {
            // Categorical maps are cached on their own, so the predefined and custom maps of a
            // non-numeric column are the same object.
            getCategoricalColorMap(column)
        }

    // Cushions

    override fun getCushionImage(node: Node): CPImage? {
        val color = getColor(node) ?: return null
        // Cached by colour, so all nodes of one colour share an image.
        return cushions.getOrPut(color) { createCushion(color) }
    }

    /**
     * The colour of the cushion's top, where it faces straight up.
     */
    override fun getCushionColor(node: Node): Color? = getColor(node)?.let { shade(it, 0.0, 0.0) }

    /**
     * A parabolic cushion, as high as the light source height, lit from the light source.
     */
    private fun createCushion(color: Color): CPImage {
        // The image is always CUSHION_SIZE square, whatever the node's size.
        val cushion = CPImage(CUSHION_SIZE, CUSHION_SIZE)
        val image = cushion.image
        for (j in 0 until image.height) {
            for (i in 0 until image.width) {
                // The slopes of z = 4h u(1 - u) + 4h v(1 - v), with v down the image
                val h = 4 * settings.lightSourceHeight
                val u = (i + 0.5) / image.width
                val v = (j + 0.5) / image.height
                image.setRGB(i, j, shade(color, h * (1 - 2 * u), h * (1 - 2 * v)).rgb)
            }
        }
        return cushion
    }

    /**
     * The colour lit through the surface with slopes dzdu and dzdv: ambient light plus the rest as
     * the surface faces the light.
     */
    private fun shade(color: Color, dzdu: Double, dzdv: Double): Color {
        val ambient = settings.lightSourceAmbient
        // The surface normal is (-dzdu, dzdv, 1) over its length, with dzdv positive because v
        // grows downward; facing is its dot product with the normalized light.
        val facing = (-dzdu * getNormalizedLightSourceX() + dzdv * getNormalizedLightSourceY() + getNormalizedLightSourceZ()) /
            sqrt(dzdu * dzdu + dzdv * dzdv + 1)
        // Surfaces turned away get ambient light only. With the defaults, a flat top under the
        // light (-0.5, 0.5, 1) gives facing 1 / 1.2247 ≈ 0.816 and intensity 0.3 + 0.7 * 0.816 ≈
        // 0.87.
        val intensity = ambient + (1 - ambient) * facing.coerceAtLeast(0.0)
        // Each channel is scaled, then clamped to 0..255.
        fun channel(c: Int) = (c * intensity).toInt().coerceIn(0, 255)
        return Color(channel(color.red), channel(color.green), channel(color.blue))
    }

    override fun getNormalizedLightSourceX(): Double = settings.lightSourceX / lightSourceLength()

    override fun getNormalizedLightSourceY(): Double = settings.lightSourceY / lightSourceLength()

    override fun getNormalizedLightSourceZ(): Double = settings.lightSourceZ / lightSourceLength()

    private fun lightSourceLength(): Double = with(settings) {
        // A zero light vector divides by 1, so every component stays 0 and only ambient light
        // remains.
        sqrt(lightSourceX * lightSourceX + lightSourceY * lightSourceY + lightSourceZ * lightSourceZ).takeIf { it > 0.0 } ?: 1.0
    }

    companion object {
        private val DEFAULT_COLOR = Color(158, 202, 225)
        private const val CUSHION_SIZE = 64
    }
}
