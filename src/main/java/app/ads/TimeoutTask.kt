/*
 * Posted when an ad request starts; if it runs before the request ends, the request fails with
 * TIME_OUT.
 */
package app.ads

import android.content.Context
import app.error.ErrorCode

class TimeoutTask(val loader: AdLoader, val context: Context) : Runnable {
    override fun run() {
        loader.onFailure(context, ErrorCode.TIME_OUT.code, ErrorCode.TIME_OUT.message)
    }
}
