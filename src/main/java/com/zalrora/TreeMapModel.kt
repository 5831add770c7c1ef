package com.zalrora

import com.macrofocus.common.command.Future
import com.macrofocus.common.filter.MutableFilter
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.MutableSingleSelection
import java.awt.Color
import kotlin.reflect.KClass
import org.mkui.color.ColorProvider
import org.mkui.color.MkColorFactory
import org.mkui.colormap.MutableColorMap
import org.mkui.geom.Point
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.molap.dataframe.DataFrame

/**
 * N is the node type used by every tree query, and Row and Column are the row and column key types
 * of the data frame below. Node-level calls take N, and column-level calls take Column.
 */
interface TreeMapModel<N, Row, Column> : TreeMapAccessor<N> {

    /**
     * This is nullable, so callers must handle a model with no data frame. Its value type is a
     * star projection, which is why cell values come back as Any? from getValueAt.
     */
    val dataFrame: DataFrame<Row, Column, *>?

    val properties: MutableProperties<String>

    /**
     * @return a list of columns that are aggregated
     */

    val groupByTreeMapColumns: Iterable<Column>

    /**
     * Returns a list of numeric types (Integer, Double) that are used for size.
     */

    val sizeTreeMapColumns: Iterable<Column>

    /**
     * Returns a list of columns of any type (string, integer, double) that are used for coloring.
     */

    val colorTreeMapColumns: Iterable<Column>

    /**
     * Returns a list of numeric types (Integer, Double) that are used for height.
     */

    val heightTreeMapColumns: Iterable<Column>

    /**
     * Returns a list of columns of any type (string, integer, double) for node labeling.
     */

    val labelsTreeMapColumns: Iterable<Column>

    /**
     * Returns a list of columns of any type (string, integer, double) that are displayed
     * in the tool tip.
     */

    val tooltipTreeMapColumns: Iterable<Column>

    /**
     * Returns true/false depending on whether the provided column is numeric.
     */

    fun isNumericType(column: Column): Boolean

    /**
     * Returns true/false depending on whether the provided column is temporal (date or datetime).
     */

    fun isTemporalType(column: Column): Boolean

    /**
     * Returns true/false depending on whether the provided column is numeric or
     * temporal (date or datetime).
     */

    fun isVisualType(column: Column): Boolean

    /**
     * Returns a color map associated with the provided column.
     */

    fun getColorMap(column: Column?): MutableColorMap?

    fun getCategoricalColorMap(column: Column): MutableColorMap

    /**
     * Unlike getColorMap, this takes a non-null column and returns a non-null map.
     */
    fun getPredefinedColorMap(column: Column): MutableColorMap

    /**
     * The same non-null contract as getPredefinedColorMap applies here.
     */
    fun getCustomColorMap(column: Column): MutableColorMap

    /**
     * Returns a default color map.
     */

    fun createDefaultColorMap(column: Column): MutableColorMap?

    /**
     * @return the maximum size (used for normalization)
     */

    val maximumSize: Double

    /**
     * The shape parameter is nullable, so null can be stored for a node.
     */
    fun setNestedShape(node: N, shape: Shape?)

    /**
     * This may return null, so callers must handle a node without a stored shape.
     */
    fun getNestedShape(node: N): Shape?

    /**
     * Returns a column that is used for grouping the provided tree node.
     */

    fun getGroupByColumn(node: N): Column?

    fun getChildrenGroupByColumn(node: N): Column?

    fun getLabelName(node: N): String?

    /**
     * Returns the color provider which can either be a color map or a categorical color map.
     */
    val colorProvider: ColorProvider<N>

    /**
     * The parameter is contravariant in N, so a provider written for a supertype of N can be
     * installed. The colorProvider getter is still typed as ColorProvider<N>.
     */
    fun setColorProvider(colorProvider: ColorProvider<in N>)

    /**
     * Sets the color of a tree node.
     */

    fun setColor(node: N, color: Color?)

    /**
     * Returns the color of a tree node.
     */

    fun getColor(node: N): Color?

    /**
     * @return true if the node is a tree map leaf that cannot be further expanded
     */

    fun isLeaf(node: N): Boolean

    /**
     * Return the parent of the node provided, and null if this node has no parent
     */

    fun getParent(node: N): N?

    /**
     * @return true if this node is the root of the model
     */

    fun isRoot(node: N): Boolean

    /**
     * Returns all children of this tree map node.
     */

    fun getChildren(parent: N): Iterable<N>

    /**
     * Returns all children of this node that have the group by column as the parent node.
     */

    fun getChildrenOfTypeParent(parent: N): Iterable<N>

    /**
     * The count is returned as a non-null Int for any node passed in.
     */
    fun getChildCount(node: N): Int

    /**
     * The cushion image is optional for a node, so a null result must be handled before painting.
     */
    fun getCushionImage(node: N): CPImage?

    fun getCushionColor(node: N): Color?

    /**
     * Return the nodes of the subtree rooted at this node in preorder.
     */

    fun parentPreorderEnumeration(parent: N): Iterable<N>

    /**
     * Preorder visits each node before its descendants.
     */
    fun preorderEnumeration(parent: N): Iterable<N>

    /**
     * Return the nodes of the subtree rooted at this node in a breadth-first or in a
     * depth-first order.
     */

    fun breadthFirstIterator(parent: N): Iterable<N>

    /**
     * This returns an Iterable rather than an Iterator, so the result can be used directly in a
     * for loop.
     */
    fun depthFirstIterator(parent: N): Iterable<N>

    /**
     * This returns non-null N, so every row passed in must map to a node. The Point overload below
     * returns N? instead.
     */
    fun getNode(row: Row): N

    /**
     * This resolves by position and returns null when no column matches, so check the result
     * before use.
     */
    fun getTreeMapColumn(columnIndex: Int): Column?

    fun getTreeMapColumnByName(columnName: String?): Column?

    fun getTreeMapColumns(includeNone: Boolean): Iterable<Column?>

    /**
     * Three overloads look columns up by index, by Column and by name. A call with no arguments
     * matches all three, so an empty call needs a typed empty array passed with the spread
     * operator.
     */
    fun getTreeMapColumns(vararg columns: Int): List<Column>

    /**
     * This returns a List, unlike getTreeMapColumns(includeNone), whose Iterable may hold null
     * entries.
     */
    fun getTreeMapColumns(vararg columns: Column): List<Column>

    /**
     * Columns are looked up by name here, while getTreeMapColumnByName handles a single, nullable
     * name.
     */
    fun getTreeMapColumns(vararg columnNames: String): List<Column>

    /**
     * The getters return Double?, while both setters take a non-null Double. A bound can be read
     * back as null but never stored as null through these setters.
     */
    fun getNumericMax(column: Column?): Double?

    fun getNumericMin(column: Column?): Double?

    fun setNumericMax(column: Column?, max: Double)

    /**
     * A null column is accepted here just as it is by getNumericMax.
     */
    fun setNumericMin(column: Column?, min: Double)

    /**
     * Normalized light source x-coordinate to give 2D light direction by combining with
     * the y- and z-coordinates.
     * Horizontal light-to-right = +1, center = 0, left = -1
     */

    fun getNormalizedLightSourceX(): Double

    /**
     * Normalized light source y-coordinate to give 2D light direction by combining with
     * the x- and z-coordinates.
     * Vertical light vertical-up = +1, center = 0, bottom = -1
     */

    fun getNormalizedLightSourceY(): Double

    /**
     * Normalized light source z-coordinate to give 2D light direction by combining with
     * the x- and y-coordinates.
     * Depth light-from-front = +1, center = 0, from-back = -1
     */

    fun getNormalizedLightSourceZ(): Double

    /**
     * @return Number of rows in this table.
     */

    fun getRowCount(): Int

    /**
     * @return Number of columns in this table.
     */

    fun getColumnCount(): Int

    /**
     * This is nullable even though getColumnCount returns a plain Int, so callers must handle a
     * null result.
     */
    fun columns(): Iterable<Column>?

    /**
     * Returns the name of the provided column in the data frame.
     */

    fun getColumnName(column: Column): String?

    /**
     * Returns the column class of the provided column.
     */

    fun getColumnClass(column: Column): KClass<*>?

    /**
     * Returns the value for the cell identified by the provided tree node and column.
     *
     * @param node   a node from the tree
     * @param column a column
     * @return the value of the cell
     */

    fun getValueAt(node: N, column: Column): Any?

    /**
     * @return true if all rows have unique values in the column
     */

    fun isEveryValueUnique(column: Column?): Boolean

    /**
     * Returns the tree map node as a value object by aggregating the provided group by column.
     *
     * @return a value object of the column
     */

    fun getAggregateValue(node: N, column: Column?): Any?

    fun getStringValue(node: N, column: Column): String?

    /**
     * Returns the root of the Tree Map which is the node that contains the first level
     * of the tree map hierarchy.
     */
    val root: N?

    /**
     * Returns the current root of the Tree Map which is the top level of the view.
     */
    var currentRoot: N?

    /**
     * Returns a single selection of a tree map node. This selection is used for probing.
     */

    val probing: MutableSingleSelection<N>

    /**
     * Returns the multiple selection on the tree map.
     */

    val highlighting: MutableSelection<N>

    /**
     * Returns the selection on the tree map.
     */

    val selection: MutableSelection<N>

    /**
     * Returns the filter on the tree map. This filter is based on the fields (data rows).
     */

    val filter: MutableFilter<N>

    /**
     * Returns the search filter on the tree map.
     */

    val search: MutableFilter<N>

    /**
     * Returns the TreeMap Settings associated with the model
     */

    val settings: TreeMapSettings<Column>

    /**
     * Returns the worker.
     */

    val worker: TreeMapWorker?

    val workerFuture: Future<*>?

    /**
     * Adds a Tree Map Listener.
     */

    fun addListener(treeMapListener: TreeMapListener)

    /**
     * Removes a Tree Map Listener.
     */

    fun removeListener(treeMapListener: TreeMapListener)

    /**
     * Returns the node at the provided position X Y. Null is returned if the node is not found
     * at that location.
     */

    fun getNode(position: Point?): N?

    /**
     * Returns whether the underlying model has changed.
     */

    fun isDirty(): Boolean

    /**
     * Blocks the current thread until the worker completes its rendering.
     */

    fun waitUntilReady()

    /**
     * The result is a non-null Double for every node. maximumSize is documented as the value used
     * for normalization.
     */
    fun getSumSize(node: N): Double

    /**
     * Progress is returned as a property object holding an Int rather than as a plain value.
     */
    fun progressProperty(): MutableProperty<Int>

    /**
     * Returns the format pattern per field.
     */
    fun getFormatPattern(columnIndex: Int): String?

    /**
     * Sets the format pattern per field.
     */
    fun setFormatPattern(columnIndex: Int, pattern: String?)

    /**
     * This is the factory the model exposes for creating mkui colors.
     */
    val colorFactory: MkColorFactory
}
