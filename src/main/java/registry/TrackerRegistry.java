/*
 * Holds the one activity-lifecycle tracker of the process once ArrowSdk has created it.
 */
package registry;

import callbacks.ActivityCallbacks;

public class TrackerRegistry {
  public static ActivityCallbacks tracker;
}
