/*
 * Drives MainActivity through its FlutterView as the Dart side would. Each call sends a MethodCall
 * on the widget channel, idles the main looper so that posted work finishes, and reads the reply
 * from a RecordingResult. setUp places one WeeklyScheduleWidget, so the tests can read its week
 * label after each call.
 */
package com.callenor.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.widget.TextView;

import com.callenor.schedule.repository.SchedulePrefs;
import com.callenor.schedule.widget.WeeklyScheduleWidget;

import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Collections;

/** J1-J3: the Dart side's calls on the widget channel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        widgets = shadowOf(AppWidgetManager.getInstance(activity));
        widgetId = widgets.createWidget(WeeklyScheduleWidget.class, R.layout.weekly_schedule_widget);
    }

    private RecordingResult call(String method, Object arguments) {
        RecordingResult result = new RecordingResult();
        activity.getFlutterView().send("com.callenor.schedule/widget", new MethodCall(method, arguments), result);
        // Runs whatever the handler posted to the main looper before the reply and the widget are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private String shownWeekLabel() {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.week_num)).getText().toString();
    }

    @Test
    public void updateCurrentWeekStoresTheWeekAndRedrawsTheWidget() {
        RecordingResult result = call("updateCurrentWeek", Collections.singletonMap("weekNum", 5));

        assertEquals("success", result.answer);
        assertEquals(true, result.value);
        // The Integer 5 from the argument map is what getWeekNum now reads back.
        assertEquals(5, SchedulePrefs.instance.getWeekNum(activity));
        assertEquals("第 5 周", shownWeekLabel());
    }

    @Test
    public void updateRedrawsTheWidget() {
        // This is set outside the channel; update only redraws, so the label shows whatever is
        // stored.
        SchedulePrefs.instance.setWeekNum(activity, 7);

        RecordingResult result = call("update", null);

        assertEquals("success", result.answer);
        assertEquals("第 7 周", shownWeekLabel());
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        assertEquals("notImplemented", call("refresh", null).answer);
    }
}
