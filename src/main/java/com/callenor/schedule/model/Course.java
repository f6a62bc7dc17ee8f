/*
 * Holds one course row: id, name, teacher, place, week text, weekday, start and end period, and a
 * flag. It has value-based equals, hashCode and toString. The no-argument constructor passes a
 * mask with every bit set to the masking constructor. That constructor swaps each flagged argument
 * for 0 or an empty string, then calls the full constructor, which rejects null strings through
 * Intrinsics checks, as the string setters do. CourseRepository builds a default course this way
 * and then overwrites each field from the database.
 */
package com.callenor.schedule.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Course {
    private int id;
    private String name;
    private String teacherName;
    private String place;
    /**
     * Comma-separated single weeks and start-end ranges, in the form CourseFilter.isCourseInWeek
     * parses.
     */
    private String week;
    private int weekday;
    /**
     * Comes from the startJc column, and end from endJc.
     */
    private int start;
    private int end;
    /**
     * CourseFilter reads 0 as no filter, 1 as odd weeks and 2 as even weeks. Any other nonzero
     * value excludes every week.
     */
    private int flag;


    public Course() {
        // 0x1ff sets all nine bits, 1 through 256. Every argument, including the nulls passed
        // here, is replaced, so the null checks pass.
        this(0, null, null, null, null, 0, 0, 0, 0, 0x1ff, null);
    }

    public Course(int id, String name, String teacherName, String place, String week, int weekday, int start, int end, int flag) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(teacherName, "teacherName");
        Intrinsics.checkParameterIsNotNull(place, "place");
        Intrinsics.checkParameterIsNotNull(week, "week");
        this.id = id;
        this.name = name;
        this.teacherName = teacherName;
        this.place = place;
        this.week = week;
        this.weekday = weekday;
        this.start = start;
        this.end = end;
        this.flag = flag;
    }

    public final int getEnd() {
        return this.end;
    }

    public final void setEnd(int end) {
        this.end = end;
    }

    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    public final int getFlag() {
        return this.flag;
    }

    public final void setPlace(String place) {
        Intrinsics.checkParameterIsNotNull(place, "<set-?>");
        this.place = place;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    public final String getName() {
        return this.name;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getPlace() {
        return this.place;
    }

    public final void setWeek(String week) {
        Intrinsics.checkParameterIsNotNull(week, "<set-?>");
        this.week = week;
    }

    public final void setStart(int start) {
        this.start = start;
    }

    public final int getStart() {
        return this.start;
    }

    public final void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public final void setTeacherName(String teacherName) {
        Intrinsics.checkParameterIsNotNull(teacherName, "<set-?>");
        this.teacherName = teacherName;
    }

    public final String getWeek() {
        return this.week;
    }

    public final int getWeekday() {
        return this.weekday;
    }

    // Each set bit in mask replaces the matching argument with its default value
    public Course(int id, String name, String teacherName, String place, String week, int weekday, int start, int end, int flag, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 6 (bits 2 and 4) replaces name and teacherName with an empty string
        // and keeps every other argument.
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? "" : name, (mask & 4) != 0 ? "" : teacherName, (mask & 8) != 0 ? "" : place, (mask & 16) != 0 ? "" : week, (mask & 32) != 0 ? 0 : weekday, (mask & 64) != 0 ? 0 : start, (mask & 128) != 0 ? 0 : end, (mask & 256) != 0 ? 0 : flag);
    }

    @Override
    public boolean equals(Object otherObject) {
        // All nine fields must match. Intrinsics.areEqual compares the strings and treats two
        // nulls as equal.
        return this == otherObject || otherObject instanceof Course && this.id == ((Course)otherObject).id && Intrinsics.areEqual(this.name, ((Course)otherObject).name) && Intrinsics.areEqual(this.teacherName, ((Course)otherObject).teacherName) && Intrinsics.areEqual(this.place, ((Course)otherObject).place) && Intrinsics.areEqual(this.week, ((Course)otherObject).week) && this.weekday == ((Course)otherObject).weekday && this.start == ((Course)otherObject).start && this.end == ((Course)otherObject).end && this.flag == ((Course)otherObject).flag;
    }

    @Override
    public int hashCode() {
        // Folds all nine fields with multiplier 31 in declaration order, with null strings
        // counting as 0, so equal courses hash the same.
        byte prime = 31;
        int idValue = this.id;
        int nameHash = (idValue * prime + (this.name != null ? this.name.hashCode() : 0)) * prime;
        String text = this.teacherName;
        int hash = (nameHash + (text != null ? text.hashCode() : 0)) * prime;
        text = this.place;
        hash = (hash + (text != null ? text.hashCode() : 0)) * prime;
        text = this.week;
        return ((((hash + (text != null ? text.hashCode() : 0)) * prime + this.weekday) * prime + this.start) * prime + this.end) * prime + this.flag;
    }

    @Override
    public String toString() {
        return "Course(id=" + this.id + ", name=" + this.name + ", teacherName=" + this.teacherName + ", place=" + this.place + ", week=" + this.week + ", weekday=" + this.weekday + ", start=" + this.start + ", end=" + this.end + ", flag=" + this.flag + ")";
    }

}
