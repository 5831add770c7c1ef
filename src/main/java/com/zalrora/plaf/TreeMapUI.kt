/*
 * Base Swing ComponentUI type for treemap views; BasicTreeMapUI extends it.
 */
package com.zalrora.plaf

import javax.swing.plaf.ComponentUI

open class TreeMapUI : ComponentUI() {
}
