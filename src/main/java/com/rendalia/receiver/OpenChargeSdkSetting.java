/*
 * Opens the ChargeSdkManager settings screen for any broadcast received, using the receiver's
 * context and ignoring the intent.
 */
package com.rendalia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ChargeSdkManager;

public class OpenChargeSdkSetting extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ChargeSdkManager.getInstance().openSetting(context);
    }

}
