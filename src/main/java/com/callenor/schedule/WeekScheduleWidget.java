package com.callenor.schedule;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import c.a.a.ParamCheck;

/**
 * Implementation of App Widget functionality.
 */
public final class WeekScheduleWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // All three arguments are checked before any widget is updated.
        ParamCheck.checkNotNull(context, "context");
        ParamCheck.checkNotNull(appWidgetManager, "appWidgetManager");
        ParamCheck.checkNotNull(appWidgetIds, "appWidgetIds");

        // Each widget instance is refreshed on its own; an empty id array leaves every widget
        // untouched.
        for (int appWidgetId : appWidgetIds) {
            WeekScheduleUpdater.updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Nothing is set up or torn down here beyond the context check.
        ParamCheck.checkNotNull(context, "context");
    }
    @Override
    public void onDisabled(Context context) {
        ParamCheck.checkNotNull(context, "context");
    }
}
