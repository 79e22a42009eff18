package com.alvaVan.cultism.shopHome;

import android.view.View;

/**
 * EventBus payload carrying a single View; it holds no other state.
 */
public class EventBusChildView {
    private View eventType;

    public View getEventType() {
        return eventType;
    }

    public void setEventType(View eventType) {
        this.eventType = eventType;
    }
}
