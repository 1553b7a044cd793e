/*
 * Gson model of one ad platform's identifiers (platform, appid, subAppId); fields stay null when
 * their keys are absent.
 */
package app.ad.data;

import com.google.gson.annotations.SerializedName;

public class AdPlatformInfo {

  @SerializedName("appid")
  public String appid;

  @SerializedName("platform")
  public String platform;

  @SerializedName("subAppId")
  public String subAppId;

  @Override
  public String toString() {
    return "AdPlatFormInfo{" +
      "platform='" + platform + '\'' +
      ", appid='" + appid + '\'' +
      ", subAppId='" + subAppId + '\'' +
      '}';
  }

}
