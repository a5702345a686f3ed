/*
 * Stand-in for Firebase Analytics: the served 17.x has no Param.CONTENT_ID, which the app's
 * FirebaseTracker sends. It sends nothing anywhere; it keeps every logged event in memory, in
 * order, so a run or a test can see what the app logged.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (loggedEvents) {
            loggedEvents.add(new Pair<>(name, new Bundle(params)));
        }
    }

    /** The events logged so far, oldest first: the event name and its parameters. */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    /**
     * These hold only the constants the app uses; the real Event and Param classes hold many more.
     */
    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String CONTENT_ID = "content_id";
    }
}
