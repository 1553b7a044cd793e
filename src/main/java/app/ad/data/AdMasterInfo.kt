/*
 * Master ad switch, read by Gson from adSwitch, on by default.
 */
package app.ad.data

import com.google.gson.annotations.SerializedName

data class AdMasterInfo(
    @SerializedName("adSwitch") var adSwitch: Boolean = true,
)
