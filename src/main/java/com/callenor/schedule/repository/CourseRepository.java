/*
 * Reads every row of the course_data table into a list of Course objects. Each call opens its own
 * CourseDbHelper and takes a readable database. It walks a cursor over the whole table, then
 * closes the cursor and the database before returning. The class has no fields besides its single
 * instance.
 */
package com.callenor.schedule.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.callenor.schedule.db.CourseDbHelper;
import com.callenor.schedule.model.Course;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CourseRepository {
    public static final CourseRepository instance;

    public final ArrayList<Course> loadCourses(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SQLiteDatabase db = (new CourseDbHelper(context)).getReadableDatabase();
        ArrayList<Course> courses = new ArrayList<>();

        // The null arguments select all columns and all rows with no ORDER BY, so the list keeps
        // whatever order SQLite returns.
        Cursor cursor = db.query("course_data", null, null, null, null, null, null);
        // moveToFirst runs before the count check. On an empty table the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            do {
                // Every field starts at its default before the cursor values overwrite them.
                Course c = new Course();
                c.setId(cursor.getInt(cursor.getColumnIndex("id")));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // This throws if the column holds null. The schema declares every text column not
                // null.
                Intrinsics.checkExpressionValueIsNotNull(name, "cursor.getString(getColu…dex(CourseDbHelper.name))");
                c.setName(name);
                String teacherName = cursor.getString(cursor.getColumnIndex("teacherName"));
                Intrinsics.checkExpressionValueIsNotNull(teacherName, "cursor.getString(getColu…ex(CourseDbHelper.tName))");
                c.setTeacherName(teacherName);
                String place = cursor.getString(cursor.getColumnIndex("place"));
                Intrinsics.checkExpressionValueIsNotNull(place, "cursor.getString(getColu…ex(CourseDbHelper.place))");
                c.setPlace(place);
                c.setStart(cursor.getInt(cursor.getColumnIndex("startJc")));
                c.setEnd(cursor.getInt(cursor.getColumnIndex("endJc")));
                String week = cursor.getString(cursor.getColumnIndex("week"));
                Intrinsics.checkExpressionValueIsNotNull(week, "cursor.getString(getColu…dex(CourseDbHelper.week))");
                c.setWeek(week);
                c.setWeekday(cursor.getInt(cursor.getColumnIndex("weekday")));
                c.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                courses.add(c);
            } while (cursor.moveToNext());
        }

        // The cursor is closed before the database that produced it.
        cursor.close();
        db.close();

        return courses;
    }

    private CourseRepository() {
    }

    static {
        instance = new CourseRepository();
    }
}
