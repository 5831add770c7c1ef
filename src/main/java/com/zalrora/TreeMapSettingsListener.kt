/*
 * A fun interface, so a lambda taking the setting's name can register.
 */
package com.zalrora

/**
 * Told by the settings of every change, with the name of the setting that changed.
 */
fun interface TreeMapSettingsListener {
    fun settingsChanged(name: String)
}
