/*
 * Builds a sixteen-row country table, configures a tree map model over it by column name, then
 * shows a Swing view of that model in an 800 x 600 window.
 */
package example

import com.zalrora.DefaultTreeMapModel
import com.zalrora.SwingTreeMapView
import javax.swing.JFrame
import javax.swing.SwingUtilities
import org.molap.dataframe.DefaultDataFrame

/**
 * Shows a small table of countries as a tree map grouped by continent and language.
 */
fun main() {
    // Column names, column classes and each row's values match by position, so every row must list
    // continent, language, country, population and growth in that order.
    val dataFrame = DefaultDataFrame(
        listOf("Continent", "Language", "Country", "Population", "Growth"),
        listOf(String::class, String::class, String::class, Double::class, Double::class),
        listOf(
            listOf("Europe", "French", "France", 68.0, 0.2),
            listOf("Europe", "French", "Belgium", 11.7, 0.5),
            listOf("Europe", "German", "Germany", 84.0, 0.1),
            listOf("Europe", "German", "Austria", 9.1, 0.4),
            listOf("Europe", "Spanish", "Spain", 48.0, 0.7),
            listOf("Americas", "Spanish", "Mexico", 129.0, 0.8),
            listOf("Americas", "Spanish", "Argentina", 46.0, 0.6),
            listOf("Americas", "English", "United States", 335.0, 0.5),
            listOf("Americas", "English", "Canada", 40.0, 1.0),
            listOf("Americas", "Portuguese", "Brazil", 216.0, 0.5),
            listOf("Asia", "Japanese", "Japan", 124.0, -0.5),
            listOf("Asia", "Hindi", "India", 1430.0, 0.9),
            listOf("Asia", "Chinese", "China", 1410.0, -0.1),
            listOf("Africa", "English", "Nigeria", 224.0, 2.4),
            listOf("Africa", "Swahili", "Kenya", 55.0, 2.0),
            listOf("Africa", "French", "Senegal", 18.0, 2.6)
        )
    )
    val model = DefaultTreeMapModel(dataFrame)
    // Continent forms the first level and language the second inside it, so Europe holds French,
    // German and Spanish groups.
    model.settings.setGroupByByNames("Continent", "Language")
    model.settings.setSizeByName("Population")
    // Growth spans -0.5 (Japan) to 2.6 (Senegal) in this table.
    model.settings.setColorByName("Growth")
    model.settings.setLabelsByNames("Country")
    model.settings.setToolTipByNames("Country", "Language", "Population", "Growth")

    // The window and view are created and shown on the event dispatch thread, as Swing requires.
    SwingUtilities.invokeLater {
        val frame = JFrame("Tree map")
        frame.defaultCloseOperation = JFrame.EXIT_ON_CLOSE
        frame.contentPane.add(SwingTreeMapView(model).nativeComponent)
        frame.setSize(800, 600)
        frame.isVisible = true
    }
}
