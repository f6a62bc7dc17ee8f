/*
 * Runs a printed scenario rather than assertions, and its order matters. The database rows are
 * written before the activity and the widgets first draw. The channel calls are made only after
 * the activity field is set. The older provider's widget is read with the same view ids as the
 * newer one. Last, it builds the grid factory on its own and reports the size of the first item's
 * bitmap.
 */
package com.callenor.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.callenor.schedule.db.CourseDbHelper;
import com.callenor.schedule.widget.WeeklyScheduleWidget;
import com.callenor.schedule.widget.WeeklyScheduleWidgetService;

import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * The app's start in its host, Robolectric (the test run leaves it out): runs -Dsql's statements on
 * data.db, launches MainActivity, places one widget of each provider, makes the Dart side's calls
 * with -Dweek and prints what the widgets show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private MainActivity activity;

    @Test
    public void start() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        String sql = System.getProperty("sql");
        if (sql != null) {
            SQLiteDatabase db = new CourseDbHelper(context).getWritableDatabase();
            // Statements are cut at every semicolon wherever it appears; the check below skips the
            // empty piece after a trailing semicolon.
            for (String statement : new String(Files.readAllBytes(Paths.get(sql)), StandardCharsets.UTF_8).split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            db.close();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int weekly = widgets.createWidget(WeeklyScheduleWidget.class, R.layout.weekly_schedule_widget);
        // The older provider gets the same layout, so show can read the same view ids from both
        // widgets.
        int older = widgets.createWidget(WeekScheduleWidget.class, R.layout.weekly_schedule_widget);

        // Integer.getInteger gives 1 when -Dweek is absent or is not a number.
        call("updateCurrentWeek", Collections.singletonMap("weekNum", Integer.getInteger("week", 1)));
        call("update", null);
        show("WeeklyScheduleWidget", widgets.getViewFor(weekly));
        show("WeekScheduleWidget", widgets.getViewFor(older));

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WeeklyScheduleWidgetService.class)
                .onGetViewFactory(new Intent());
        factory.onCreate();
        // The item is applied into a throwaway FrameLayout parent; the casts expect a single
        // ImageView whose drawable is a BitmapDrawable.
        ImageView grid = (ImageView) factory.getViewAt(0).apply(context, new FrameLayout(context));
        Bitmap bitmap = ((BitmapDrawable) grid.getDrawable()).getBitmap();
        System.out.println("grid item: item_schedule, bitmap " + bitmap.getWidth() + " x " + bitmap.getHeight());
    }

    private void call(String method, Object arguments) {
        RecordingResult result = new RecordingResult();
        activity.getFlutterView().send("com.callenor.schedule/widget", new MethodCall(method, arguments), result);
        shadowOf(Looper.getMainLooper()).idle();
        // Each call uses a new RecordingResult, so for notImplemented the printed value is null.
        System.out.println(method + " " + arguments + " -> " + result.answer + " " + result.value);
    }

    private static void show(String provider, View widget) {
        TextView label = widget.findViewById(R.id.week_num);
        // Exactly one label is visible: week_num for a chosen week and current_week_num for the
        // current one, so the visible one is read.
        if (label.getVisibility() != View.VISIBLE) {
            label = widget.findViewById(R.id.current_week_num);
        }
        StringBuilder dates = new StringBuilder();
        for (int id : new int[]{R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat, R.id.sun}) {
            dates.append(' ').append(((TextView) widget.findViewById(id)).getText());
        }
        CharSequence month = ((TextView) widget.findViewById(R.id.month)).getText();
        // Saturday's container stands for the weekend, since hideWeekend hides both the Saturday
        // and Sunday containers.
        boolean weekend = widget.findViewById(R.id.sat_container).getVisibility() == View.VISIBLE;
        // The month text has a newline between the number and 月, which is removed to keep each
        // widget on one output line.
        System.out.println(provider + ": " + label.getText() + " | month " + month.toString().replace("\n", "")
                + " | Mon-Sun" + dates + " | weekend " + (weekend ? "shown" : "hidden"));
    }
}
