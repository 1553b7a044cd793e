/*
 * A no-argument function object that returns a new, empty ConcurrentHashMap on every call.
 */
package app.pay

import java.util.concurrent.ConcurrentHashMap

/**
 * 创建空的 ConcurrentHashMap
 */
object MapFactory : () -> ConcurrentHashMap<Any, Any> {
    override fun invoke(): ConcurrentHashMap<Any, Any> = ConcurrentHashMap()
}
