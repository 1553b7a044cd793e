/*
 * Sends app events and purchases to Facebook's AppEventsLogger and holds them back while the SDK
 * is not initialized. logEvent logs at once when the SDK is ready. Otherwise it stores the event
 * and, on an IO coroutine under syncMutex, calls flushPendingEvents, which polls every 500 ms up
 * to ten times and then replays and clears the buffer. doLog maps each action to the matching
 * logger call.
 */
package app.analytics

import android.os.Bundle
import app.runtime.AppRuntime
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import logging.Logger
import java.math.BigDecimal
import java.util.Currency
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object FacebookLogEventService {
    /**
     * Pending events in arrival order, so two events with the same action are both kept.
     */
    private val pendingEvents = ConcurrentLinkedQueue<Pair<String, Map<String, String>>>()

    private val syncMutex by lazy {
        Mutex()
    }

    private val mainScope by lazy {
        MainScope()
    }

    const val EVENT_NAME_AD_IMPRESSION = "AdImpression"

    const val PUR_REVENUE_FB = "pur_revenue_fb"

    const val RETENTION = "retention"

    const val EVENT_NAME_PURCHASED = "fb_mobile_purchase"

    const val AD_SHOW_SUC = "ad_show_suc"

    suspend fun flushPendingEvents() {
        Logger.log("FacebookLogEventService", "delayDoLog,eventMap:${pendingEvents}")
        val maxRetries = 10; var retryCount = 0; val delayTime = 500L
        // At most ten checks spaced 500 ms apart, about five seconds in all. If the SDK never
        // becomes ready, the loop ends and the events stay in the map until a later flush.
        while (retryCount++ < maxRetries) {
            delay(delayTime)
            if (FacebookSdk.isInitialized()) {
                Logger.log("FacebookLogEventService", "fb init")
                for ((action, map) in pendingEvents) {
                    doLog(action, map)
                }
                pendingEvents.clear()
                break
            } else {
                //fb没有初始化好的时候，就延迟执行,最多重试maxRetries次
                Logger.log("FacebookLogEventService", "fb not init")
            }
        }
    }

    fun logEvent(action:String,map: Map<String, String>) {
        if (FacebookSdk.isInitialized()) {
            Logger.log("FacebookLogEventService", "logEvent，fb init")
            doLog(action,map)
        } else {
            //fb没有初始化好的时候，就延迟执行,最多重试maxRetries次
            mainScope.launch(Dispatchers.IO) {
                // Holding the mutex across the whole flush makes waiting flushes run one at a
                // time, each after the previous polling finishes.
                syncMutex.withLock {
                    pendingEvents.add(action to map)
                    flushPendingEvents()
                }
            }
        }
    }

    fun doLog(action:String,map: Map<String, String>) {
        try {
            Logger.log(
                "FacebookLogEventService",
                "doLog,action:${action},map:${map}"
            )
            val logger = AppEventsLogger.newLogger(AppRuntime.sApplicationContext)
            val params = Bundle()
            map.forEach { entry ->
                params.putString(entry.key, entry.value)
            }
            // Actions not listed here are dropped without being logged.
            when (action) {
                EVENT_NAME_AD_IMPRESSION -> {
                    logger.logEvent(action, params)
                }

                RETENTION -> {
                    logger.logEvent(action, params)
                }

                AD_SHOW_SUC -> {
                    logger.logEvent(action, params)
                }

                EVENT_NAME_PURCHASED -> {
                    val revenueStr = map["revenue"]
                    val currency = map["currency"]
                    // A purchase without revenue is skipped, and currency defaults to USD when
                    // absent; for example, revenue "0.99" with no currency logs 0.99 USD.
                    if (!revenueStr.isNullOrEmpty()) {
                        logger.logPurchase(
                            BigDecimal(revenueStr), Currency.getInstance(
                                if (currency.isNullOrEmpty())
                                    "USD"
                                else
                                    currency

                            ), params
                        )
                    }
                }

                PUR_REVENUE_FB -> {
                    logger.logEvent(action, params)
                }
            }
        } catch (e: Throwable) {
            // Any failure, such as a revenue string BigDecimal cannot parse, is printed and
            // logged, and the event is not retried.
            e.printStackTrace()
            Logger.log("base_exception", e.message)
        }
    }
}
