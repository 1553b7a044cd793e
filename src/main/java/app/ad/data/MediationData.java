/*
 * Gson model of the mediation config: an md5 string, a version code and the placements list, each
 * defaulting to empty or zero.
 */
package app.ad.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MediationData {
  @SerializedName("md5")
  public String md5 = "";

  @SerializedName("versioncode")
  public Long versioncode = 0L;

  @SerializedName("placements")
  public List<AdPlaceData> placements = new ArrayList<>();

  @Override
  public String toString() {
    return "MediationData{" +
      "md5='" + md5 + '\'' +
      ", versioncode='" + versioncode + '\'' +
      ", placements=" + placements +
      '}';
  }
}
