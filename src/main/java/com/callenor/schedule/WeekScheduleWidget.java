/*
 * Home-screen widget provider that refreshes every widget instance the system asks about through
 * WeekScheduleUpdater, and otherwise only checks its arguments for null.
 */
package com.callenor.schedule;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implementation of App Widget functionality.
 */
public final class WeekScheduleWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Kotlin's checkNotNull throws, naming the parameter, if the platform passes null.
        Intrinsics.checkNotNull(context, "context");
        Intrinsics.checkNotNull(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNull(appWidgetIds, "appWidgetIds");

        // Each id is updated on its own; an empty array does nothing.
        for (int appWidgetId : appWidgetIds) {
            WeekScheduleUpdater.updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Enabling and disabling only check the context.
     */
    @Override
    public void onEnabled(Context context) {
        Intrinsics.checkNotNull(context, "context");
    }
    @Override
    public void onDisabled(Context context) {
        Intrinsics.checkNotNull(context, "context");
    }
}
