/*
 * Gson model pairing a platform name with a unitid, both defaulting to empty strings.
 */
package app.ad.data;

import com.google.gson.annotations.SerializedName;

public class AdRequestInfo {

  @SerializedName("platform")
  public String platform = "";

  @SerializedName("unitid")
  public String unitid = "";

  @Override
  public String toString() {
    return "AdRequest{" +
      "adPlatfrom='" + platform + '\'' +
      ", adUnitId='" + unitid + '\'' +
      '}';
  }
}
