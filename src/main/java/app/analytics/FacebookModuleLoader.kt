/*
 * A module whose afterAppCreate hook only writes a log line.
 */
package app.analytics

import logging.Logger
import module.BaseModule

class FacebookModuleLoader : BaseModule() {
    override fun afterAppCreate() {
        Logger.log("FacebookModuleLoader", "afterAppCreate")
    }
}
