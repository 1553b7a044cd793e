/*
 * A KeyValueStore kept in one SharedPreferences file; writes are applied in the background.
 */
package storage.prefs

import android.content.SharedPreferences
import app.storage.KeyValueStore

class KvStore(val name: String?, val prefs: SharedPreferences) : KeyValueStore {
    override fun getString(key: String, defValue: String): String {
        return prefs.getString(key, defValue) ?: defValue
    }

    override fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
