/*
 * Base for config functions stored under the fixed section key "ad".
 */
package app.ad.function

import app.config.function.ConfigFunction

abstract class AdFunction<T> (functionKey:String,clazz:Class<T>): ConfigFunction<T>(sectionKey = "ad", functionKey = functionKey, clazz = clazz)
