/*
 * Runs the restore notification on the main thread, suspending the caller until the notification
 * returns.
 */
package app.pay

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 切换到主线程执行回调通知
 */
class ServiceSetupMain {

    suspend fun execute() {
        withContext(Dispatchers.Main) {
            ServiceSetupNotify().execute()
        }
    }
}
