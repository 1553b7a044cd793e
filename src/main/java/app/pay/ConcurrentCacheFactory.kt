/*
 * Each call returns a new, empty ConcurrentHashMap keyed and valued by Any.
 */
package app.pay

import java.util.concurrent.ConcurrentHashMap

val ConcurrentCacheFactory: () -> ConcurrentHashMap<Any, Any> = { ConcurrentHashMap<Any, Any>() }
