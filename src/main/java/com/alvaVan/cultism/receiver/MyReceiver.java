/*
 * A broadcast receiver that logs the action of each intent it receives through UtilLog, so nothing
 * is written when Config.release is true.
 */
package com.alvaVan.cultism.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvaVan.cultism.utils.UtilLog;

/**
 * Held by the order-confirm screens. None of them registers it (payment results reach them over
 * EventBus), so it only logs any broadcast it is given.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no action logs "MyReceiver: null".
        UtilLog.log("MyReceiver: " + intent.getAction());
    }
}
