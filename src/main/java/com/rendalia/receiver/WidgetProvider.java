/*
 * Home-screen widget whose only behaviour is a click target. Each update binds view a5v in layout
 * gy to a PendingIntent that opens SetupActivity. The deletion, enable and disable callbacks only
 * log and defer to the base class.
 */
package com.rendalia.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.rendalia.ime.latin.setup.SetupActivity;
import com.latin.leichte.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 桌面widget
 */
public class WidgetProvider extends AppWidgetProvider {
    static final Logger logger = LoggerFactory.getLogger("WidgetProvider");

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        logger.debug("onUpdate:" + appWidgetIds);
        for (int i = 0; i < appWidgetIds.length; i++) {
            Intent launchIntent = new Intent(context, SetupActivity.class);
            // Request code 0 with the same intent yields one shared PendingIntent for all widget
            // ids, so every widget opens SetupActivity the same way.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    launchIntent, 0);
            
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.gy);  
            rv.setOnClickPendingIntent(R.id.a5v, pendingIntent);
            // Each id gets its own RemoteViews instance, but all share the same click target.
            appWidgetManager.updateAppWidget(appWidgetIds [i], rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Context为接收广播的上下文环境
        logger.debug("onDeleted");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        logger.debug("onDisabled");
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        logger.debug("onEnabled");
        super.onEnabled(context);
    }
}
