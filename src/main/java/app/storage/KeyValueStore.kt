/*
 * A named store of string values kept across runs.
 */
package app.storage

interface KeyValueStore {
    fun getString(key: String, defValue: String): String

    fun putString(key: String, value: String)
}
