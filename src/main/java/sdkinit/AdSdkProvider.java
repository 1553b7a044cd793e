/*
 * What a game passes to ArrowSdk.init: the base URIs of its game server (mainUri) and log server
 * (logUri), as held by ConfigUris.
 */
package sdkinit;

import app.config.model.ConfigUris;

public class AdSdkProvider extends ConfigUris {
}
