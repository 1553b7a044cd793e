/*
 * Marks the object that follows the app's activities for the SDK (AppLifecycleTracker).
 */
package callbacks

interface ActivityCallbacks
