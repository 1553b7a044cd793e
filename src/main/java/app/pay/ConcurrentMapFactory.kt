/*
 * Each invocation builds a separate, empty ConcurrentHashMap with Any keys and values.
 */
package app.pay

import java.util.concurrent.ConcurrentHashMap

val ConcurrentMapFactory: () -> ConcurrentHashMap<Any, Any> = { ConcurrentHashMap<Any, Any>() }
