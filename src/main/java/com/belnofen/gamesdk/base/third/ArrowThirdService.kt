/*
 * Forwards attribution updates from the located ThirdService to a caller's listener and logs each
 * one. The service is looked up once, on first use.
 */
package com.belnofen.gamesdk.base.third

import app.services.ServiceLocator
import logging.Logger
import thirdparty.ThirdService

class ArrowThirdService {
    private val serviceLazy by lazy {
        ServiceLocator.getService(ThirdService::class.java)
    }

    fun addAdjustListener(listener: IArrowAdjustListener?) {
        Logger.log("ThirdService", "addAdjustListener")
        serviceLazy.addAttributionListener {
            Logger.log("ThirdService", "addAttributionListener,it:$it")
            // With a null listener, updates are still logged but go nowhere.
            listener?.onAttributionChanged(it)
        }
    }
}
