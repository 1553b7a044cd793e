/*
 * The remote-config module: when built, it creates the ConfigServer (which loads the cached
 * sections and posts the config and mediation fetches) and hands it to ConfigCenter through a
 * ConfigStore. This is done at construction, not in onInit, because modules built after it in the
 * list (AdModule) read config in their constructors.
 */
package config

import app.config.ConfigCenter
import module.BaseModule

class ConfigModule : BaseModule() {

    val store = ConfigStore(ConfigServer())

    init {
        ConfigCenter.configStore = store
    }
}
