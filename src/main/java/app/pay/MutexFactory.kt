/*
 * Produces a new, unlocked coroutine Mutex on each call.
 */
package app.pay

import kotlinx.coroutines.sync.Mutex

val MutexFactory: () -> Mutex = { Mutex() }
