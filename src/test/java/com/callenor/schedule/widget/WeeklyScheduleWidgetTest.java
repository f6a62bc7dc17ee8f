/*
 * Tests the widget header and its week buttons. Clicks are performed on the views rendered for one
 * widget id, and then the main looper is idled so that work posted by the click runs before the
 * views are read. assertHeader checks the label, the month line and the seven dates of the week
 * shown.
 */
package com.callenor.schedule.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callenor.schedule.R;
import com.callenor.schedule.WeekScheduleWidget;
import com.callenor.schedule.repository.SchedulePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.DayOfWeek;
import java.time.LocalDate;

/** J4-J7 and J9: the widget's header and its week buttons. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyScheduleWidgetTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final SchedulePrefs prefs = SchedulePrefs.instance;
    private final LocalDate today = LocalDate.now();
    private ShadowAppWidgetManager widgets;

    /**
     * A semester start 14 days ago gives 14/7+1 = week 3 today, and maxWeek 4 is the highest week
     * the next button reaches.
     */
    @Before
    public void setUp() {
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Today falls in week 3.
        setting().putString("flutter.semesterStart", today.minusDays(14).toString()).putLong("flutter.maxWeek", 4).commit();
    }

    private SharedPreferences.Editor setting() {
        return context.getSharedPreferences("FlutterSharedPreferences", 0).edit();
    }

    private int place(Class<? extends AppWidgetProvider> provider) {
        return widgets.createWidget(provider, R.layout.weekly_schedule_widget);
    }

    private TextView text(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId);
    }

    private void click(int widgetId, int viewId) {
        text(widgetId, viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertHeader(int widgetId, int labelId, String label, LocalDate dayInWeek) {
        assertEquals(label, text(widgetId, labelId).getText().toString());
        // with(MONDAY) moves to the Monday of the same ISO week, Monday to Sunday, and stays put
        // if the day already is a Monday.
        LocalDate monday = dayInWeek.with(DayOfWeek.MONDAY);
        // The current week is labelled with today's month, any other week with its Monday's.
        LocalDate monthDay = labelId == R.id.current_week_num ? dayInWeek : monday;
        // The month line is the month number, a newline, then 月; for example a Monday in March
        // gives "3\n月".
        assertEquals(monthDay.getMonthValue() + "\n月", text(widgetId, R.id.month).getText().toString());
        int[] days = {R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat, R.id.sun};
        for (int i = 0; i < 7; i++) {
            assertEquals(String.valueOf(monday.plusDays(i).getDayOfMonth()), text(widgetId, days[i]).getText().toString());
        }
    }

    @Test
    public void drawsTheCurrentWeekWithTodayColouredAndTheWeekendBySetting() {
        int id = place(WeeklyScheduleWidget.class);

        assertHeader(id, R.id.current_week_num, "第 3 周", today);
        assertEquals(View.VISIBLE, text(id, R.id.current_week_num).getVisibility());
        // getValue runs from 1 for Monday to 7 for Sunday, so subtracting 1 indexes the day views.
        int todayView = new int[]{R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat, R.id.sun}[today.getDayOfWeek().getValue() - 1];
        // Today's date takes the stored text colour; with none stored, that is the int form of the
        // default 0xFF1976D2.
        assertEquals(prefs.getTextColor(context), text(id, todayView).getCurrentTextColor());
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.sat_container).getVisibility());

        setting().putBoolean("flutter.hideWeekend", true).commit();
        // onUpdate is called directly so that the widget is redrawn with the changed setting.
        widgets.getAppWidgetProviderFor(id).onUpdate(context, AppWidgetManager.getInstance(context), new int[]{id});

        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.sat_container).getVisibility());
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.sun_container).getVisibility());
    }

    @Test
    public void prevAndNextMoveTheShownWeekWithinItsLimits() {
        int id = place(WeeklyScheduleWidget.class);

        // From week 3, prev stores 2, and the header follows that week, one week before today.
        click(id, R.id.prev);
        assertEquals(2, prefs.getWeekNum(context));
        assertHeader(id, R.id.week_num, "第 2 周", today.minusWeeks(1));
        click(id, R.id.prev);
        click(id, R.id.prev);
        // Three clicks of prev from 3 reach 0, which is labelled 未开学 instead of a number; a fourth
        // click stays at 0, the lower limit.
        assertEquals(0, prefs.getWeekNum(context));
        assertEquals("未开学", text(id, R.id.week_num).getText().toString());
        click(id, R.id.prev);
        assertEquals(0, prefs.getWeekNum(context));

        // Reset to 3 so that one next click reaches maxWeek 4; a second click shows that 4 is the
        // upper limit.
        prefs.setWeekNum(context, 3);
        click(id, R.id.next);
        assertEquals(4, prefs.getWeekNum(context));
        assertHeader(id, R.id.week_num, "第 4 周", today.plusWeeks(1));
        click(id, R.id.next);
        assertEquals(4, prefs.getWeekNum(context));
    }

    @Test
    public void aClickRedrawsTheTappedWidget() {
        int first = place(WeeklyScheduleWidget.class);
        // With a second widget placed, the assertion checks that the click redraws the widget it
        // came from.
        place(WeeklyScheduleWidget.class);

        click(first, R.id.prev);

        assertEquals("第 2 周", text(first, R.id.week_num).getText().toString());
    }

    @Test
    public void weekLabelGoesBackToTheCurrentWeek() {
        prefs.setWeekNum(context, 1);
        int id = place(WeeklyScheduleWidget.class);

        // Tapping the label stores the current week, 3, and brings back current_week_num while
        // week_num turns invisible.
        click(id, R.id.week_num);

        assertEquals(3, prefs.getWeekNum(context));
        assertHeader(id, R.id.current_week_num, "第 3 周", today);
        assertEquals(View.INVISIBLE, text(id, R.id.week_num).getVisibility());
    }

    @Test
    public void olderProviderDrawsTheSameHeader() {
        int id = place(WeekScheduleWidget.class);

        assertHeader(id, R.id.current_week_num, "第 3 周", today);
    }

    @Test
    public void currentWeekCountsFromTheSemesterStart() {
        // Tomorrow gives -1 days, clamped to 0; today gives 0/7+1 = 1; seven days ago gives 7/7+1
        // = 2.
        setting().putString("flutter.semesterStart", today.plusDays(1).toString()).commit();
        assertEquals(0, prefs.getCurrentWeek(context));
        setting().putString("flutter.semesterStart", today.toString()).commit();
        assertEquals(1, prefs.getCurrentWeek(context));
        setting().putString("flutter.semesterStart", today.minusDays(7).toString()).commit();
        assertEquals(2, prefs.getCurrentWeek(context));
    }
}
