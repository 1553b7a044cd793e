/*
 * Gson model of one ad placement: its id, its format and its list of platform and unit requests,
 * with empty defaults.
 */
package app.ad.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdPlaceData {

  @SerializedName("id")
  public String id = "";

  @SerializedName("format")
  public String format = "";

  @SerializedName("ad_requests")
  public List<AdRequestInfo> adRequests = new ArrayList<>();

  @Override
  public String toString() {
    return "AdPlaceData{" +
      "placeId='" + id + '\'' +
      ", format='" + format + '\'' +
      ", adRequests=" + adRequests +
      '}';
  }
}
