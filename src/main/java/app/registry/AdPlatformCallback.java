/*
 * What a platform factory is handed to report its SDK init back (see ad.service.AdPlatformSdkFactory).
 */
package app.registry;

public interface AdPlatformCallback {
}
