package com.ralranex.fuelfinder_lib.stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service: records each event reported.
 */
public class Analytics {
    public static final List<String> sEvents = new ArrayList<>();

    public static void logEvent(String event) {
        sEvents.add(event);
    }
}
