package com.alvaVan.cultism.shopHome;

import android.view.View;

/**
 * EventBus payload that SubFragment posts with its RecyclerView when its page becomes visible.
 */
public class EventBusChildList {
    private View eventType;

    public View getEventType() {
        return eventType;
    }

    public void setEventType(View eventType) {
        this.eventType = eventType;
    }
}
