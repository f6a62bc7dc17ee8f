/*
 * Covers the grid drawn by WeeklyScheduleWidgetService's factory, CourseFilter's week rule and
 * CourseRepository's row mapping. Rows go straight into the course_data table through
 * CourseDbHelper. The factory redraws on onDataSetChanged, and its first item is an ImageView
 * whose bitmap is scanned pixel by pixel. Each slot is 61 dp tall, and a course is located by
 * where its colour appears in the middle row of its slot.
 */
package com.callenor.schedule.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;

import com.callenor.schedule.R;
import com.callenor.schedule.db.CourseDbHelper;
import com.callenor.schedule.model.Course;
import com.callenor.schedule.repository.CourseRepository;
import com.callenor.schedule.repository.SchedulePrefs;
import com.callenor.schedule.util.CourseFilter;
import com.callenor.schedule.util.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/** J8: the course grid, and the data and week rules it rests on. Native graphics draw real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseGridTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Fills every column the repository reads; teacherName and place are derived from id so that
     * the expected Course can be predicted.
     */
    private void insert(int id, String name, int weekday, int start, int end, String week, int flag) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("name", name);
        row.put("teacherName", "T" + id);
        row.put("place", "Room " + id);
        row.put("startJc", start);
        row.put("endJc", end);
        row.put("weekday", weekday);
        row.put("week", week);
        row.put("flag", flag);
        new CourseDbHelper(context).getWritableDatabase().insert("course_data", null, row);
    }

    private Bitmap drawGrid(RemoteViewsService.RemoteViewsFactory factory) {
        // The second draw in a test relies on this call picking up settings changed since the
        // previous draw.
        factory.onDataSetChanged();
        ImageView image = (ImageView) factory.getViewAt(0).apply(context, new FrameLayout(context));
        assertEquals(R.id.schedule, image.getId());
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The mean x of the pixels of one colour in the middle row of a slot, or -1 if it has none. */
    private int columnOf(Bitmap bitmap, int slot, int color) {
        // The middle of slot n: slot 3 gives (3-1)*61+30 = 152 dp, then converted to pixels.
        int y = ViewUtil.INSTANCE.dpToPx(context, (slot - 1) * 61 + 30f);
        int sum = 0;
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, y) == color) {
                sum += x;
                count++;
            }
        }
        // Fewer than 10 matching pixels counts as absent, so a few scattered pixels of that colour
        // don't pass for a course.
        return count < 10 ? -1 : sum / count;
    }

    @Test
    public void drawsThisWeeksCoursesInPaletteColoursInTheirDayColumns() {
        SchedulePrefs.instance.setWeekNum(context, 3);
        // Course d sits on weekday d in slot d; the even ones are held in week 3.
        for (int weekday = 1; weekday <= 7; weekday++) {
            // The odd weekdays get weeks 9-16, which do not include week 3, so they are expected
            // in the grey courseNotInWeek colour.
            insert(weekday, "Course" + weekday, weekday, weekday, weekday, weekday % 2 == 0 ? "1-8" : "9-16", 0);
        }
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WeeklyScheduleWidgetService.class)
                .onGetViewFactory(new Intent());
        factory.onCreate();
        List<String> palette = SchedulePrefs.instance.getPalette(context);
        int grey = context.getColor(R.color.courseNotInWeek);
        // Courses in the shown week take palette colours in order: weekday 2 gets entry 0, weekday
        // 4 entry 1 and weekday 6 entry 2. The hex after "0x" can exceed int range, so it goes
        // through parseLong and an int cast.
        int[] colors = {grey, (int) Long.parseLong(palette.get(0).substring(2), 16), grey,
                (int) Long.parseLong(palette.get(1).substring(2), 16), grey,
                (int) Long.parseLong(palette.get(2).substring(2), 16), grey};

        Bitmap bitmap = drawGrid(factory);

        // Ten slots of 61 dp each, the default slotCount.
        assertEquals(ViewUtil.INSTANCE.dpToPx(context, 61f) * 10, bitmap.getHeight());
        int lastColumn = 0;
        for (int weekday = 1; weekday <= 7; weekday++) {
            int column = columnOf(bitmap, weekday, colors[weekday - 1]);
            // Each course's colour must lie to the right of the previous one, so the day columns
            // run from Monday on the left to Sunday on the right.
            assertTrue("Course" + weekday + " at " + column, column > lastColumn);
            lastColumn = column;
        }

        context.getSharedPreferences("FlutterSharedPreferences", 0).edit().putBoolean("flutter.hideWeekend", true).commit();
        bitmap = drawGrid(factory);

        // A result above 0 shows the Friday course still drew, while the two -1 results show that
        // no Saturday or Sunday column remains.
        assertTrue(columnOf(bitmap, 5, grey) > 0);
        assertEquals(-1, columnOf(bitmap, 6, colors[5]));
        assertEquals(-1, columnOf(bitmap, 7, grey));
    }

    @Test
    public void weekListAndOddEvenFlagDecideTheWeek() {
        CourseFilter filter = CourseFilter.instance;
        // "1-8,10" mixes a range and a single week, joined by commas; weeks 9 and 11 are in
        // neither.
        Course listed = new Course(1, "A", "T", "P", "1-8,10", 1, 1, 2, 0);
        assertTrue(filter.isCourseInWeek(1, listed));
        assertTrue(filter.isCourseInWeek(8, listed));
        assertTrue(filter.isCourseInWeek(10, listed));
        assertFalse(filter.isCourseInWeek(9, listed));
        assertFalse(filter.isCourseInWeek(11, listed));

        // The last constructor argument is the flag: 1 keeps only odd weeks, 2 only even weeks,
        // and 0 every listed week.
        Course odd = new Course(1, "A", "T", "P", "1-8", 1, 1, 2, 1);
        assertTrue(filter.isCourseInWeek(3, odd));
        assertFalse(filter.isCourseInWeek(4, odd));
        Course even = new Course(1, "A", "T", "P", "1-8", 1, 1, 2, 2);
        assertTrue(filter.isCourseInWeek(4, even));
        assertFalse(filter.isCourseInWeek(3, even));
    }

    @Test
    public void repositoryReadsBackEveryColumn() {
        insert(4, "Maths", 5, 3, 4, "2,4", 2);

        // The expected Course puts the week string before weekday, startJc and endJc, and the flag
        // last, unlike the column order of insert.
        assertEquals(Collections.singletonList(new Course(4, "Maths", "T4", "Room 4", "2,4", 5, 3, 4, 2)),
                CourseRepository.instance.loadCourses(context));
    }
}
