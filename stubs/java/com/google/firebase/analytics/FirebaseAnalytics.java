// Stand-in for Firebase Analytics: logEvent keeps the last events in memory; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final int KEPT = 100;
    private static FirebaseAnalytics instance;

    private final ArrayDeque<Pair<String, Bundle>> events = new ArrayDeque<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            if (events.size() == KEPT) events.removeFirst();
            events.addLast(new Pair<>(name, params == null ? null : new Bundle(params)));
        }
    }

    /** For tests: the events logged so far (the last 100), oldest first, as (name, parameters). */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
