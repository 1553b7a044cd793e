/*
 * Exposes the "master" ad config, whose adSwitch turns ads on or off.
 */
package app.ad.function

import app.ad.data.AdMasterInfo

object MasterFunction : AdFunction<AdMasterInfo>(
    functionKey = "master",
    clazz = AdMasterInfo::class.java
) {
    override fun createDefault(): AdMasterInfo {
        return AdMasterInfo(
            adSwitch = true
        )
    }

    fun isAdSwitchOn(): Boolean {
        // With no value yet, ads count as switched on.
        return value?.adSwitch ?: true
    }
}
