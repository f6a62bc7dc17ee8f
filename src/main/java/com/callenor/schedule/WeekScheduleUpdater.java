/*
 * Holds no state: each call builds a new WeeklyScheduleWidget, so both providers share one drawing
 * path and stay in step.
 */
package com.callenor.schedule;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.callenor.schedule.widget.WeeklyScheduleWidget;

/**
 * Redraws one placed widget of the older provider the way WeeklyScheduleWidget draws its own.
 */
final class WeekScheduleUpdater {
    static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        new WeeklyScheduleWidget().updateWidget(context, manager, appWidgetId);
    }

    private WeekScheduleUpdater() {
    }
}
