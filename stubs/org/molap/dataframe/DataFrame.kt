// Stand-in for the maker's data frame: a table of rows and typed columns.
package org.molap.dataframe

import kotlin.reflect.KClass

interface DataFrame<out R, C, out V> {
    val rowCount: Int
    val columnCount: Int

    fun rows(): Iterable<R>

    fun columns(): Iterable<C>

    fun getColumnName(column: C): String?

    fun getColumnClass(column: C): KClass<*>

    fun getValueAt(row: @UnsafeVariance R, column: C): V?
}

/**
 * An in-memory data frame: rows are keyed by their index and columns by their name.
 */
class DefaultDataFrame(
    private val columnNames: List<String>,
    private val columnClasses: List<KClass<*>>,
    private val data: List<List<Any?>>
) : DataFrame<Int, String, Any> {
    override val rowCount: Int get() = data.size
    override val columnCount: Int get() = columnNames.size

    override fun rows(): Iterable<Int> = data.indices

    override fun columns(): Iterable<String> = columnNames

    override fun getColumnName(column: String): String? = column.takeIf { it in columnNames }

    override fun getColumnClass(column: String): KClass<*> = columnClasses[index(column)]

    override fun getValueAt(row: Int, column: String): Any? = data[row][index(column)]

    private fun index(column: String): Int =
        columnNames.indexOf(column).also { require(it >= 0) { "no column $column" } }
}
