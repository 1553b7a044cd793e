/*
 * Mutable holder for a config section name and function name, both set right after construction,
 * and a nullable change listener.
 */
package config

import app.config.ConfigChangeListener

class ConfigPayload {
  lateinit var sectionName: String
  lateinit var function: String
  var listener: ConfigChangeListener? = null
}
