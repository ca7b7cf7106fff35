package com.brarelix.sdk.stat.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded event: its type (EventType), when it happened (ms) and an optional content text.
 */
public final class StatEvent {

    private int type;
    private long time;
    private String content;

    public StatEvent(int type, long time, String content) {
        this.type = type;
        this.time = time;
        this.content = content;
    }

    public final int getType() {
        return type;
    }

    /**
     * The events as a JSON array of {"type","time","content"}; null or empty gives "[]".
     */
    public static final String toJson(LinkedList<StatEvent> events) {
        JSONArray array = new JSONArray();
        if (events != null) {
            // Null entries are skipped, so the array can be shorter than the list.
            for (StatEvent event : events) {
                if (event != null) {
                    try {
                        JSONObject item = new JSONObject();
                        item.put("type", event.type);
                        item.put("time", event.time);
                        // A null content drops the key. StatStore reads it back with
                        // optString(..., null), which restores the null.
                        item.put("content", event.content);
                        array.put(item);
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return array.toString();
    }
}
