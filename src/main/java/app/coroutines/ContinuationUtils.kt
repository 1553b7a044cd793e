/*
 * Resumes a cancellable continuation with a value only while it is still active; onCancellation
 * runs if the continuation is cancelled before the value is taken.
 */
package app.coroutines

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.CoroutineContext

fun <T> CancellableContinuation<T>.resumeIfActive(value: T, onCancellation: (() -> Unit)? = null) {
    if (isActive) {
         val cleanup: ((Throwable, T, CoroutineContext) -> Unit)? = onCancellation?.let { { _, _, _ -> it() } }
         resume(value, cleanup)
    }
}
