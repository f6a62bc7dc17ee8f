/*
 * Decides whether a course meets in a given week. It first matches the week number against the
 * course's week text, then applies the course flag as an odd or even filter.
 */
package com.callenor.schedule.util;

import com.callenor.schedule.model.Course;

import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class CourseFilter {
    public static final CourseFilter instance;

    public final boolean isCourseInWeek(int week, Course course) {
        Intrinsics.checkParameterIsNotNull(course, "course");
        String stringWeek = course.getWeek();
        int weekState = course.getFlag();
        Regex rangePattern = new Regex("-");
        boolean inWeek = false;

        // The week text lists single weeks and "start-end" ranges separated by commas
        Iterator<String> iterator = StringsKt.split(stringWeek, new String[]{","}, false, 0).iterator();
        while (iterator.hasNext()) {
            String item = iterator.next();
            // For example, item "3-8" with week 5 parses to 3 and 8 and matches, while item "9"
            // matches only week 9. Once inWeek is true, later items never clear it.
            if (rangePattern.containsMatchIn(item)) {
                List<String> range = StringsKt.split(item, new String[]{"-"}, false, 0);
                if (week >= Integer.parseInt(range.get(0)) && week <= Integer.parseInt(range.get(1))) {
                    inWeek = true;
                }
            } else if (week == Integer.parseInt(item)) {
                inWeek = true;
            }
        }

        // weekState 1 keeps only odd weeks, 2 only even weeks
        if (weekState != 0) {
            // Parity can only turn a match off. For example, flag 1 with week 4 is even, and 1 is
            // not 2, so the result is false.
            if (week % 2 == 1 && weekState != 1) {
                inWeek = false;
            } else if (week % 2 == 0 && weekState != 2) {
                inWeek = false;
            }
        }

        return inWeek;
    }

    private CourseFilter() {
    }

    static {
        instance = new CourseFilter();
    }
}
