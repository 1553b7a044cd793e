/*
 * Mutable holder for a config key, its value and a change listener, all nullable.
 */
package config

import app.config.ConfigChangeListener

internal class ConfigPayload {
  var key: String? = null
  var value: String? = null
  var source: ConfigChangeListener? = null
}
