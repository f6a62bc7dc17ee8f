/*
 * Drives a home-screen widget that shows one week of the timetable and steps between weeks.
 * SchedulePrefs stores the shown week and supplies the current and maximum week. onUpdate and each
 * button broadcast call updateWidget, which rebuilds the RemoteViews: the week label, the day
 * dates and month, the course list adapter, and three buttons whose PendingIntents return to
 * onReceive. onReceive changes the stored week within its limits before redrawing.
 */
package com.callenor.schedule.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.callenor.schedule.R;
import com.callenor.schedule.repository.SchedulePrefs;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;

public final class WeeklyScheduleWidget extends AppWidgetProvider {
    private final PendingIntent buildPendingIntent(Context context, String action, int id) {
        // The explicit target class makes each button broadcast come back to this provider's
        // onReceive.
        Intent intent = new Intent(context, WeeklyScheduleWidget.class);
        intent.setAction(action);
        intent.putExtra("appWidgetId", id);
        // FLAG_UPDATE_CURRENT refreshes the appWidgetId extra. The three actions differ and the
        // request code is the widget id, so each button of each widget gets its own PendingIntent.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Binds the header and day labels, attaches the list adapter and the click intents, then asks
     * the host to reload the list data for appWidgetId. updateAppWidget pushes the finished views
     * last, so the host gets them with every binding already applied.
     */
    public final void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        int defaultWeek = (int) SchedulePrefs.instance.getCurrentWeek(context);
        // getWeekNum takes no widget id, so every instance of the widget draws the same stored
        // week.
        int weekNum = SchedulePrefs.instance.getWeekNum(context);
        Log.d("widget", "update: id = " + appWidgetId + ", weekNum = " + weekNum + ", currentWeek = " + defaultWeek);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weekly_schedule_widget);
        this.bindWeekNumber(context, views, weekNum, defaultWeek);
        this.bindDays(context, views, weekNum, defaultWeek);
        // This adapter intent carries no extras, neither the week nor the widget id.
        views.setRemoteAdapter(R.id.schedule_container, new Intent(context, WeeklyScheduleWidgetService.class));
        views.setOnClickPendingIntent(R.id.prev, this.buildPendingIntent(context, "com.callenor.schedule.PREV_WEEK", appWidgetId));
        views.setOnClickPendingIntent(R.id.next, this.buildPendingIntent(context, "com.callenor.schedule.NEXT_WEEK", appWidgetId));
        views.setOnClickPendingIntent(R.id.week_num, this.buildPendingIntent(context, "com.callenor.schedule.BACK_TO_CURRENT", appWidgetId));
        manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.schedule_container);
        manager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Fills the seven day columns with the dates of the shown week, labels the month, and shows or
     * hides the weekend columns.
     */
    private final void bindDays(Context context, RemoteViews remoteViews, int weekNum, int currentWeek) {
        Integer[] dateTextIdArray = new Integer[]{R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat, R.id.sun};
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // This moves today by whole weeks to the same weekday in the shown week. With weekNum 5
        // and currentWeek 3 it adds 14 days.
        cal.add(Calendar.DATE, (weekNum - currentWeek) * 7);
        // DAY_OF_WEEK counts from Sunday as 1. Subtracting 1 and mapping 0 to 7 gives Monday 1
        // through Sunday 7.
        int todayIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (todayIndex == 0) {
            todayIndex = 7;
        }

        if (weekNum == currentWeek) {
            // Calendar.MONTH counts from 0, hence +1. The current week labels today's month and
            // colors today's column.
            remoteViews.setTextViewText(R.id.month, (cal.get(Calendar.MONTH) + 1) + "\n月");
            // todayIndex - 1 turns the 1-based weekday into an index into dateTextIdArray.
            remoteViews.setTextColor(dateTextIdArray[todayIndex - 1], SchedulePrefs.instance.getTextColor(context));
        }

        // Move back to the Monday of the shown week
        cal.add(Calendar.DATE, 1 - todayIndex);
        // Here cal is on Monday, since todayIndex 3 (Wednesday) moved back 2 days. In any other
        // week the month comes from that Monday, and today's weekday column gets the secondary
        // color instead of the highlight.
        if (weekNum != currentWeek) {
            remoteViews.setTextViewText(R.id.month, (cal.get(Calendar.MONTH) + 1) + "\n月");
            remoteViews.setTextColor(dateTextIdArray[todayIndex - 1], ContextCompat.getColor(context, R.color.textSecondaryColor));
        }

        // Each pass writes the day of month and then steps one day. Month ends roll over through
        // Calendar, so a row can read 29, 30, 31, 1, 2, 3, 4.
        for (int i = 1; i <= 7; ++i) {
            remoteViews.setTextViewText(dateTextIdArray[i - 1], String.valueOf(cal.get(Calendar.DATE)));
            cal.add(Calendar.DATE, 1);
        }

        if (SchedulePrefs.instance.isWeekendHidden(context)) {
            // GONE, so the hidden weekend columns take no space.
            remoteViews.setViewVisibility(R.id.sat_container, View.GONE);
            remoteViews.setViewVisibility(R.id.sun_container, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.sat_container, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.sun_container, View.VISIBLE);
        }

    }

    /**
     * Shows the week label in one of two views depending on whether the shown week is current.
     * week_num is also the back-to-current button, so it is hidden while the current week is
     * shown. Week 0 gets its own label instead of a number.
     */
    private final void bindWeekNumber(Context context, RemoteViews remoteViews, int weekNum, int currentWeek) {
        if (weekNum != currentWeek) {
            // INVISIBLE keeps the view's space so the header does not shift.
            remoteViews.setViewVisibility(R.id.current_week_num, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.week_num, View.VISIBLE);
            remoteViews.setTextColor(R.id.week_num, SchedulePrefs.instance.getTextColor(context));
            if (weekNum != 0) {
                remoteViews.setTextViewText(R.id.week_num, "第 " + weekNum + " 周");
            } else {
                remoteViews.setTextViewText(R.id.week_num, "未开学");
            }
        } else {
            remoteViews.setViewVisibility(R.id.week_num, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.current_week_num, View.VISIBLE);
            remoteViews.setTextColor(R.id.current_week_num, SchedulePrefs.instance.getTextColor(context));
            if (weekNum != 0) {
                remoteViews.setTextViewText(R.id.current_week_num, "第 " + weekNum + " 周");
            } else {
                remoteViews.setTextViewText(R.id.current_week_num, "未开学");
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    public void onEnabled(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    /**
     * Handles the three button actions first, then passes the intent to
     * AppWidgetProvider.onReceive, which dispatches the standard widget broadcasts such as update
     * to onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // A missing extra gives 0. A null intent throws here, before any action runs.
        int id = intent.getIntExtra("appWidgetId", 0);
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                // Sets the stored week back to the current week and redraws only the widget whose
                // id came with the intent.
                case "com.callenor.schedule.BACK_TO_CURRENT":
                    if (context != null) {
                        int weekNum = (int) SchedulePrefs.instance.getCurrentWeek(context);
                        SchedulePrefs.instance.setWeekNum(context, weekNum);
                        Intrinsics.checkExpressionValueIsNotNull(mgr, "mgr");
                        this.updateWidget(context, mgr, id);
                    }
                    break;
                case "com.callenor.schedule.PREV_WEEK":
                    if (context != null) {
                        int newWeekNum = SchedulePrefs.instance.getWeekNum(context) - 1;
                        // The floor is week 0. Pressing previous on week 0 gives -1, which is
                        // rejected with no store and no redraw.
                        if (newWeekNum >= 0) {
                            SchedulePrefs.instance.setWeekNum(context, newWeekNum);
                            Intrinsics.checkExpressionValueIsNotNull(mgr, "mgr");
                            this.updateWidget(context, mgr, id);
                            Log.d("widget", "onReceive: prev week");
                        }
                    }
                    break;
                case "com.callenor.schedule.NEXT_WEEK":
                    if (context != null) {
                        int weekNum = SchedulePrefs.instance.getWeekNum(context);
                        int maxWeek = (int) SchedulePrefs.instance.getMaxWeek(context);
                        int newWeekNum = weekNum + 1;
                        // The ceiling is getMaxWeek. For example, maxWeek 20 with weekNum 20 gives
                        // 21, which is rejected with no redraw.
                        if (newWeekNum <= maxWeek) {
                            SchedulePrefs.instance.setWeekNum(context, newWeekNum);
                            Intrinsics.checkExpressionValueIsNotNull(mgr, "mgr");
                            this.updateWidget(context, mgr, id);
                            Log.d("widget", "onReceive: next week");
                        }
                    }
            }
        }

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(appWidgetManager, "appWidgetManager");
        Intrinsics.checkParameterIsNotNull(appWidgetIds, "appWidgetIds");
        // Each requested id is redrawn in full with its own click intents.
        for (int appWidgetId : appWidgetIds) {
            this.updateWidget(context, appWidgetManager, appWidgetId);
        }

    }
}
