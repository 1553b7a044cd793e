/*
 * The SDK's one log sink. Messages go to android.util.Log; the forms with format arguments are
 * filled in with String.format.
 */
package logging

import android.util.Log

object Logger {
    @JvmStatic
    fun log(tag: String, msg: String?, vararg args: Any?) = Log.d(tag, format(msg, args))

    @JvmStatic
    fun d(tag: String, msg: String?, vararg args: Any?) = Log.d(tag, format(msg, args))

    @JvmStatic
    fun debug(tag: String, msg: String?, vararg args: Any?) = Log.d(tag, format(msg, args))

    @JvmStatic
    fun info(tag: String, msg: String?, vararg args: Any?) = Log.i(tag, format(msg, args))

    /**
     * e and loge do not format, so a '%' in msg is kept as it is; a null msg is written as "null".
     */
    @JvmStatic
    fun e(tag: String, msg: String?) = Log.e(tag, msg.toString())

    @JvmStatic
    fun loge(tag: String, msg: String?) = Log.e(tag, msg.toString())

    @JvmStatic
    fun error(tag: String, msg: String?, vararg args: Any?) = Log.e(tag, format(msg, args))

    /**
     * Writes the throwable's message ("null" when it has none) together with its stack trace.
     */
    @JvmStatic
    fun error(tag: String, throwable: Throwable?) = Log.e(tag, throwable?.message.toString(), throwable)

    /**
     * msg is formatted only when it is non-null and arguments were given. For example, ("a%d", 3)
     * gives "a3", while "50%" with no arguments is passed through unchanged.
     */
    private fun format(msg: String?, args: Array<out Any?>): String =
        if (args.isEmpty() || msg == null) msg.toString() else String.format(msg, *args)
}
