/*
 * Gson model wrapping the platform list; unlike the other models it defaults to null, so readers
 * must null-check it.
 */
package app.ad.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformConfig {

  @SerializedName("platforms")
  public List<AdPlatformInfo> platforms = null;

  @Override
  public String toString() {
    return "PlatformConfig{" +
      "platforms=" + platforms +
      '}';
  }
}
