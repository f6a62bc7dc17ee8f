/*
 * Opens the SQLite file data.db at schema version 1 and creates the course_data table on first
 * open. CourseRepository reads each row of that table by these column names.
 */
package com.callenor.schedule.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CourseDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;

    public CourseDbHelper(Context context) {
        super(context, "data.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            String sql = "create table course_data(id integer primary key," +
                    "name text not null," +
                    "teacherName text not null," +
                    "place text not null," +
                    "startJc integer not null," +
                    "endJc integer not null," +
                    "weekday integer not null," +
                    "week text not null," +
                    "flag integer not null)";
            db.execSQL(sql);
        }
    }

    /**
     * Because this is empty, raising DB_VERSION leaves an existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
