/*
 * Runs work on the main thread's Looper, at once or after a delay, and can take posted work back.
 */
package threading

import android.os.Handler
import android.os.Looper

object MainThreadPoster {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun post(task: Runnable) {
        handler.post(task)
    }

    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    @JvmStatic
    fun cancel(task: Runnable?) {
        if (task != null) handler.removeCallbacks(task)
    }
}
