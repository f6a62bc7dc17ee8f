/*
 * Bridges the Flutter UI to the home-screen schedule widget over a method channel. Dart calls
 * "updateCurrentWeek" to store a new week number or "update" to refresh only. Both paths end in
 * updateWidget, which pushes a fresh layout to every placed widget and then broadcasts an update
 * request to the widget provider. The week is written inside a main-thread coroutine scope that
 * lives until the activity is destroyed.
 */
package com.callenor.schedule

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import com.callenor.schedule.repository.SchedulePrefs
import com.callenor.schedule.widget.WeeklyScheduleWidget
import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MainActivity : FlutterActivity() {
    /**
     * Main-thread scope; onDestroy cancels it so launched channel work does not outlive the
     * activity.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)

        // Calls from Dart arrive here only if they use this exact channel name.
        val methodChannel = MethodChannel(flutterView, "com.callenor.schedule/widget")

        methodChannel.setMethodCallHandler { methodCall, result ->
            when(methodCall.method) {
                "updateCurrentWeek" -> {
                    scope.launch {
                        val currentWeek = methodCall.argument<Int>("weekNum")
                        Log.d("MainActivity", "currentWeek = $currentWeek")
                        // The week is overwritten only when a week number is already stored; while
                        // the stored value is -1 the incoming value is ignored, though the widget
                        // is still refreshed. A missing "weekNum" argument makes the non-null
                        // assertion throw.
                        if (SchedulePrefs.instance.getWeekNum(this@MainActivity) != -1) {
                            SchedulePrefs.instance.setWeekNum(this@MainActivity, currentWeek!!)
                        }
                        updateWidget()
                    }
                    // Replies true at once, before the launched coroutine has stored the week or
                    // refreshed the widget.
                    result.success(true)
                }
                "update" -> {
                    Log.d("MainActivity", "widget update channel invoke")
                    updateWidget()
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    /**
     * Refreshes every instance of WeeklyScheduleWidget in two steps: it first replaces their views
     * with a freshly inflated layout, then sends ACTION_APPWIDGET_UPDATE carrying all widget ids
     * so the provider rebuilds them.
     */
    private fun updateWidget() {
        Log.d("MainActivity", "updateWidget")

        // load remoteviews
        val views = RemoteViews(packageName, R.layout.weekly_schedule_widget)

        val appWidgetManager = AppWidgetManager.getInstance(this)
        val thisWidget = ComponentName(packageName, WeeklyScheduleWidget::class.java.name)

        // update collection view
        appWidgetManager.updateAppWidget(thisWidget, views)

        // Instruct the widget manager to update the widget
        val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(packageName, WeeklyScheduleWidget::class.java.name))
        // The intent is explicit, so only WeeklyScheduleWidget receives this update broadcast.
        val intent = Intent(this, WeeklyScheduleWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
        sendBroadcast(intent)
    }
}
