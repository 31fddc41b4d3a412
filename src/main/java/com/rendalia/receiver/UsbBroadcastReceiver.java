/*
 * Reports a USB analytics event for every broadcast it receives, without reading the intent or its
 * action.
 */
package com.rendalia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Analytics;

public class UsbBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Analytics.reportUsbEvent();
    }
}
