package com.brarelix.sdk.stat.store;

import android.content.Context;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.prefs.PrefsStore;
import com.brarelix.sdk.stat.data.StatEvent;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the events not yet reported as a JSON array in PrefsStore. A report loads them all as its
 * batch; they stay stored until removeEvents drops that batch, and events added meanwhile stay
 * behind it for the next report.
 */
public final class StatStore {

    private static final String TAG = StatStore.class.getSimpleName();
    private static final String EVENTS = "statevents";
    private static final String START_PENDING = "statstartpending";

    // number of stored events (from the front) in the batch being reported
    private static int batchSize = 0;
    // events added since the last load
    private static int addedSinceLoad = 0;

    public static final synchronized void addEvent(Context context, StatEvent event) {
        // Reads, appends to and rewrites the whole array. synchronized keeps concurrent adds in
        // this process from losing one another.
        LinkedList<StatEvent> events = readEvents(context);
        events.add(event);
        PrefsStore.putString(context, EVENTS, StatEvent.toJson(events));
        addedSinceLoad++;
    }

    /**
     * The stored events, set aside as the batch in flight until removeEvents or retainEvents.
     */
    public static final synchronized LinkedList<StatEvent> load(Context context) {
        LinkedList<StatEvent> events = readEvents(context);
        // Example: 3 events stored gives batchSize 3. If 2 more are added while they are sent,
        // removeEvents drops the first 3, keeps 2, and hasNewEvents is true.
        batchSize = events.size();
        addedSinceLoad = 0;
        return events;
    }

    /** Drops the batch in flight; events added after the load stay. */
    public static final synchronized void removeEvents(Context context) {
        LinkedList<StatEvent> events = readEvents(context);
        // Stops early when fewer events are stored than the batch, e.g. after the stored text
        // failed to parse.
        for (int i = 0; i < batchSize && !events.isEmpty(); i++) {
            events.removeFirst();
        }
        PrefsStore.putString(context, EVENTS, StatEvent.toJson(events));
        batchSize = 0;
    }

    /** Keeps the batch in flight stored, so the next report sends it again. */
    public static final synchronized void retainEvents(Context context) {
        // Nothing is written, because the batch never left storage.
        batchSize = 0;
    }

    /** Whether events were added since the last load, so the last report did not carry them. */
    public static final synchronized boolean hasNewEvents() {
        return addedSinceLoad > 0;
    }

    public static final void setStartPending(Context context) {
        PrefsStore.putInt(context, START_PENDING, 1);
    }

    public static final boolean isStartPending(Context context) {
        return PrefsStore.getInt(context, START_PENDING) == 1;
    }

    public static final void clearPendingStart(Context context) {
        PrefsStore.putInt(context, START_PENDING, 0);
    }

    private static final LinkedList<StatEvent> readEvents(Context context) {
        LinkedList<StatEvent> events = new LinkedList<StatEvent>();
        String json = PrefsStore.getString(context, EVENTS);
        // Nothing stored yet gives an empty list.
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    events.add(new StatEvent(item.getInt("type"), item.getLong("time"),
                            item.optString("content", null)));
                }
            } catch (JSONException e) {
                // Events parsed before the bad item are still returned. The next write stores only
                // those.
                Logger.warn(TAG, e);
            }
        }
        return events;
    }
}
