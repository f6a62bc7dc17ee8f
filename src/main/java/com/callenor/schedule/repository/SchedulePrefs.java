/*
 * Reads and writes the schedule settings through one shared singleton that holds no Context; every
 * method looks the preferences file up by name through the Context passed in. Each getter falls
 * back to a built-in default when its key is missing, and the week number is the only value
 * written here. getWeekNum rests on getCurrentWeek, which rests on getSemesterStart.
 */
package com.callenor.schedule.repository;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

/**
 * The settings the Dart side writes, in the file FlutterSharedPreferences under keys "flutter.*".
 * Whole numbers are stored as longs; lists are one string with their entries joined by commas.
 */
public final class SchedulePrefs {
    public static final SchedulePrefs instance;

    private static final String DEFAULT_TIME_SLOTS = "08:00-08:45,08:55-09:40,10:00-10:45,10:55-11:40," +
            "14:00-14:45,14:55-15:40,16:00-16:45,16:55-17:40,19:00-19:45,19:55-20:40";
    private static final String DEFAULT_PALETTE = "0xFF81D4FA,0xFFA5D6A7,0xFFFFCC80,0xFFCE93D8," +
            "0xFFEF9A9A,0xFF80CBC4,0xFFFFF59D";

    private SharedPreferences prefs(Context context) {
        // Kotlin's parameter check throws at once on a null context, before getSharedPreferences
        // is reached.
        Intrinsics.checkParameterIsNotNull(context, "context");
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The week the widget shows; with nothing stored it is the current week.
     */
    public final int getWeekNum(Context context) {
        SharedPreferences prefs = prefs(context);
        // The stored long is narrowed to int; a stored 0 still counts as set, so only a missing
        // key falls back to the current week.
        return prefs.contains("flutter.weekNum") ? (int) prefs.getLong("flutter.weekNum", 0) : (int) getCurrentWeek(context);
    }

    public final void setWeekNum(Context context, int weekNum) {
        // Written as a long so that getWeekNum's getLong can read it back; getLong on a value
        // stored with putInt throws ClassCastException.
        prefs(context).edit().putLong("flutter.weekNum", weekNum).apply();
    }

    /**
     * The first day of the semester as yyyy-MM-dd, or null where none is set.
     */
    public final String getSemesterStart(Context context) {
        return prefs(context).getString("flutter.semesterStart", null);
    }

    /**
     * The semester week that today falls in: 0 before the start (or with no start set), 1 in its
     * first seven days, and so on.
     */
    public final long getCurrentWeek(Context context) {
        String start = getSemesterStart(context);
        if (start == null) {
            return 0;
        }
        // LocalDate.parse accepts only ISO yyyy-MM-dd and throws DateTimeParseException on
        // anything else.
        long days = ChronoUnit.DAYS.between(LocalDate.parse(start), LocalDate.now());
        // Example: 13 days after the start gives 13/7+1 = week 2, the start day itself gives week
        // 1, and one day before it gives -1, clamped to 0.
        return days < 0 ? 0 : days / 7 + 1;
    }

    public final long getMaxWeek(Context context) {
        return prefs(context).getLong("flutter.maxWeek", 20);
    }

    /**
     * The colour of the week label and of today's date, as an ARGB number.
     */
    public final int getTextColor(Context context) {
        // The long default is narrowed to int, so 0xFF1976D2L becomes a negative int that keeps
        // the same 32 bits.
        return (int) prefs(context).getLong("flutter.textColor", 0xFF1976D2L);
    }

    public final boolean isWeekendHidden(Context context) {
        return prefs(context).getBoolean("flutter.hideWeekend", false);
    }

    public final boolean isShowCourseTime(Context context) {
        return prefs(context).getBoolean("flutter.showCourseTime", true);
    }

    public final long getSlotCount(Context context) {
        return prefs(context).getLong("flutter.slotCount", 10);
    }

    /**
     * One "08:00-08:45" entry per slot: slot n is entry n-1.
     */
    public final List<String> getTimeSlots(Context context) {
        // split drops trailing empty entries, and asList returns a fixed-size list.
        return Arrays.asList(prefs(context).getString("flutter.timeSlots", DEFAULT_TIME_SLOTS).split(","));
    }

    /**
     * Course colours such as "0xFF2196F3", handed out in this order.
     */
    public final List<String> getPalette(Context context) {
        return Arrays.asList(prefs(context).getString("flutter.palette", DEFAULT_PALETTE).split(","));
    }

    private SchedulePrefs() {
    }

    static {
        instance = new SchedulePrefs();
    }
}
