/*
 * Fills in an event's data map and posts it as an EventTask on the EventBus handler.
 */
package app.stats;

import android.text.TextUtils;

import app.events.EventBus;
import app.events.EventTask;
import tracker.EventTracker;
import app.runtime.AppRuntime;

import java.util.Map;

public class EventReporter {
  public static Tracker tracker;

  public static void setTracker(Tracker tracker) {
    EventReporter.tracker = tracker;
  }

  /**
   * Generates and tracks an event
   *
   * @param actionCode The action code of the event
   * @param type       The type of the event
   * @param data       Additional event data
   */
  public static void track(String actionCode, String type, Map<String, String> data) {
    EventTracker eventTracker = (EventTracker) tracker;
    // When debuggable, a type that conflicts with one already in data throws; data must be
    // non-null and mutable, because it is edited in place.
    if (type != null && data.containsKey("type") && !type.equals(data.get("type")) && AppRuntime.sIsDebuggable) {
      throw new RuntimeException("typeerror");
    }
    if (TextUtils.isEmpty(data.get("s_from"))) {
      data.put("s_from", "sdk");
    }
    data.put("action_code", actionCode);
    if (type != null && !type.isEmpty()) {
      data.put("type", type);
    }
    // Example: track("click", "banner", empty map) posts s_from=sdk, action_code=click and
    // type=banner; an empty action code posts nothing and throws only when debuggable.
    if (actionCode.equals("")) {
      if (AppRuntime.sIsDebuggable) {
        throw new RuntimeException("no action!");
      }
    } else {
      EventTask task = new EventTask(eventTracker, data);
      EventBus.getHandler().post(task);
    }
  }
}
