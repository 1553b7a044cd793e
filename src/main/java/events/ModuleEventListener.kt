/*
 * Told when the device's network connection changes.
 */
package events

interface ModuleEventListener {
    fun onNetworkChanged(connected: Boolean, type: Int)
}
