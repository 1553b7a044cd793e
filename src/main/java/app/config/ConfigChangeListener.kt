/*
 * Receives a function's config text on change, or a failure message.
 */
package app.config

interface ConfigChangeListener {
    fun onConfigChanged(section: String , function: String , data: String)
    fun onConfigFailed(section: String , function: String , msg: String)
}
