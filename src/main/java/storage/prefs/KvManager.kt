/*
 * Module that holds the key-value stores KvRegistry opens: the default one and one per scene
 * name. It hands itself to KvRegistry when built, so the stores can be used from any module's
 * init.
 */
package storage.prefs

import app.storage.KeyValueStore
import app.storage.KvRegistry
import module.BaseModule

class KvManager : BaseModule() {
    var defaultStore: KeyValueStore? = null
    val stores: MutableMap<String?, KeyValueStore> = HashMap()

    init {
        KvRegistry.setManager(this)
    }
}
