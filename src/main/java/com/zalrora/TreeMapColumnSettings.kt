/*
 * Holds one column's layout and label options as observable properties. Assigning a value that
 * differs from the old one notifies listeners through fireChanged, and assigning an equal value
 * notifies no one.
 */
package com.zalrora

import com.macrofocus.common.properties.Listenable
import org.mkui.labeling.EnhancedLabel
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

/**
 * The settings of one column: how the nodes grouped by it are laid out, valued and labelled.
 * A null labeling value leaves the label renderer's own.
 */
class TreeMapColumnSettings : Listenable() {
    /**
     * Change detection uses equals, so for a class without its own equals, every new instance
     * counts as a change, even one configured like the old one.
     */
    private fun <T> setting(initialValue: T) = Delegates.observable(initialValue) { _: KProperty<*>, old: T, new: T ->
        if (old != new) fireChanged()
    }

    var algorithm: Algorithm by setting(MatrixAlgorithm())
    var ordering: Ordering by setting(SizeOrdering())
    var nesting: AbstractNesting by setting(ProportionalNesting())
    var nestingAmount: Double by setting(5.0)
    var aggregation: Aggregation by setting(MaxAggregation())
    var scale: Scale? by setting(null)

    var labelingEffect: EnhancedLabel.Effect? by setting(null)
    var labelingHorizontalAlignment: Int? by setting(null)
    var labelingVerticalAlignment: Int? by setting(null)
    var labelingRendering: EnhancedLabel.Rendering? by setting(null)
    var labelingMinimumCharactersToDisplay: Int? by setting(null)
    var labelingEffectOpacity: Float? by setting(null)
}
