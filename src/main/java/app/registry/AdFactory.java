/*
 * Contract that builds an AdLoader from a Context and a platform callback.
 */
package app.registry;

import android.content.Context;

import ad.loader.AdLoader;

public interface AdFactory {
  AdLoader create(Context context, AdPlatformCallback callback);
}
