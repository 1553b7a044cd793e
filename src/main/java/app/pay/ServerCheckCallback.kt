/*
 * Turns a ServerCheckListener outcome into the result of a suspended coroutine by resuming the
 * held continuation with a Pair of flag and message. Success resumes with true and an empty
 * message. Failure resumes with false and the exception message, or a fixed fallback text when the
 * exception or its message is null.
 */
package app.pay

import app.coroutines.resumeIfActive as safeResume
import logging.Logger
import network.ServerCheckListener
import kotlinx.coroutines.CancellableContinuation

class ServerCheckCallback(val callback: CancellableContinuation<Pair<Boolean, String>>) : ServerCheckListener {

    override fun onError(requestId: String, e: Exception, status: String) {
        Logger.log(
            "PayService",
            "server check fail,msg:${e?.message},local:${e?.localizedMessage}"
        )
        callback.safeResume(
            Pair(
                false,
                e?.message ?: "serverCheckGp,request error"
            )
        )
    }

    override fun onSuccess(requestId: String, response: String) {
        Logger.log(
            "PayService",
            "server check suc,requestId:${requestId},response:${response}"
        )
        callback.safeResume(
            Pair(
                true, ""
            )
        )
    }
}
