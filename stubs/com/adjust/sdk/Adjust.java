// Stand-in for the Adjust SDK: keeps the config, whether the app is in the foreground, and the tokens of the events tracked.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    public static AdjustConfig config;
    public static boolean resumed;
    public static final List<String> trackedEvents = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        // Only records the token in this stub, unlike the Adjust SDK, which queues the event and
        // sends it to Adjust's servers.
        trackedEvents.add(event.eventToken);
    }
}
