/*
 * Wraps one config entry as a typed value, seeded from the disk cache or a subclass default. A
 * listener registered with ConfigCenter during construction keeps it current. Each change parses
 * the text, publishes the result on the StateFlow and then calls onUpdated.
 */
package app.config.function

import app.config.ConfigCenter
import app.config.ConfigChangeListener
import app.json.JsonHolder
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger

abstract class ConfigFunction<T>(protected val sectionKey : String, protected val functionKey : String, private val clazz: Class<T>) {

    protected val ownerTag: String = "IBusinessFunction"

    /**
     * Set during base-class construction, so createDefault runs before any subclass field is
     * initialised and must not read one.
     */
    var value : T = loadFromCache()
        protected set

    abstract fun createDefault() : T

    val flow = MutableStateFlow<T>(value)

    private val listener = object : ConfigChangeListener {
        // Parsing comes before publishing, so collectors get the new object; if parsing throws,
        // value, flow and onUpdated are all left untouched.
        override fun onConfigChanged(section: String, function: String, data: String) {
            Logger.log(ownerTag, "registerChange-onConfig,this:%s,section:%s,function:%s,data:%s", this, section, function, data)
            // 1. 更新本地的value
            updateValue(data)

            // 2. 更新全局的value
            flow.value = value

            // 3. 回调
            onUpdated()
        }

        override fun onConfigFailed(section: String, function: String, msg: String) {
            Logger.log(ownerTag, "registerChange-onFail,this:%s,section:%s,function:%s,msg:%s", this, section, function, msg)
        }
    }


    init {
        Logger.log(ownerTag, "init,section:%s,function:%s,data:%s", sectionKey, functionKey, value)
        // The listener is declared above this block, so it already exists when it is registered.
        ConfigCenter.registerChange(sectionKey, functionKey, listener)
    }

    protected open fun onUpdated(){
        // nothing
    }

    override fun toString(): String {
        return value?.toString() ?: "null"
    }

    protected open fun updateValue(data: String) {
        value = JsonHolder.parser.fromJson(data, clazz)
    }

    protected open fun loadFromCache() : T {
        val fromCache = ConfigCenter.getConfigFromCache(sectionKey, functionKey, clazz)
        return fromCache ?: createDefault()
    }

}
