/*
 * Holds pending callbacks keyed by a numeric id, so one part of the app can park a callback and
 * another can fetch and remove it later.
 */
package com.solrania.android.managers;

import com.solrania.android.ui.views.OnCallbackEvent;

import java.util.HashMap;

public class QueueCallbackManager {
    private static QueueCallbackManager instance;
    private HashMap<Long, OnCallbackEvent> queue = new HashMap<Long, OnCallbackEvent>();

    public static QueueCallbackManager getInstance() {
        if (instance == null) {
            instance = new QueueCallbackManager();
        }
        return instance;
    }

    private QueueCallbackManager() {
    }

    public void addEventToQueue(long id, OnCallbackEvent event) {
        // A second event with the same id replaces the first.
        queue.put(id, event);

    }

    public OnCallbackEvent getEventById(long id) {
        // Returns null when nothing is stored under the id.
        return queue.get(id);

    }

    public void removeEvent(long queueId) {
        queue.remove(queueId);
    }
}
