/*
 * Holds the handler on whose thread reported events are sent; EventModule gives it one at start.
 */
package app.events

import android.os.Handler

object EventBus {
    @JvmStatic
    lateinit var handler: Handler
}
