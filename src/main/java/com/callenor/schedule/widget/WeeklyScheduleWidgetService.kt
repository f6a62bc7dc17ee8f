/*
 * Renders the weekly timetable for the home-screen widget as a single image. The factory loads
 * courses and display settings from CourseRepository and SchedulePrefs in onCreate and
 * onDataSetChanged, splitting courses into this week's and other weeks' lists. getViewAt then
 * builds an off-screen ScrollView with a slot-number column and one FrameLayout per weekday. It
 * adds a positioned CardView for each course, lays the tree out at screen size, captures it to a
 * bitmap and sets that bitmap on the item's image view. The collection always has exactly one
 * item.
 */
package com.callenor.schedule.widget

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.callenor.schedule.R
import com.callenor.schedule.model.Course
import com.callenor.schedule.repository.CourseRepository
import com.callenor.schedule.repository.SchedulePrefs
import com.callenor.schedule.util.CourseFilter
import com.callenor.schedule.util.ThemeUtils
import com.callenor.schedule.util.ViewUtil

/**
 * 类似与 Adapter 的服务
 *
 * 核心思想： 构造视图并填充数据，绘制视图，绘制图像， 渲染图像到组件
 */
class WeeklyScheduleWidgetService: RemoteViewsService() {
    /**
     * Each call builds a new factory that uses this service as its context.
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        Log.d("Widget Service", "onGetViewFactory")
        return ScheduleViewsFactory(this)
    }

    private class ScheduleViewsFactory(
            private val context: Context
    ): RemoteViewsFactory {
        /**
         * reloadCourses fills both lists and getViewAt reads them.
         */
        private val currentWeekCourses: MutableList<Course> = ArrayList()
        private val otherWeekCourses: MutableList<Course> = ArrayList()
        /**
         * These settings are read once here and read again on every reloadCourses, so changes show
         * only after a data-set refresh.
         */
        private var slotCount: Long = SchedulePrefs.instance.getSlotCount(context)
        private var timeSlots: List<String> = SchedulePrefs.instance.getTimeSlots(context).toList()
        private var startTime = SchedulePrefs.instance.getSemesterStart(context)
        private var weekNum: Int = SchedulePrefs.instance.getWeekNum(context)
        private var cardCount = 0
        /**
         * Keeps one color per course name across getViewAt calls until reloadCourses resets it.
         */
        private val colorAssigner = ColorAssigner(context)
        private var showCourseTime = SchedulePrefs.instance.isShowCourseTime(context)
        private var hideWeekend = SchedulePrefs.instance.isWeekendHidden(context)

        override fun onCreate() {
            Log.d("widget service", "onCreate: weekNum = $weekNum")
            reloadCourses()
        }

        override fun getLoadingView(): RemoteViews {
            return RemoteViews(context.packageName, R.layout.item_loading)
        }

        /**
         * The position is ignored because getCount is 1; the whole week is rebuilt on every call.
         */
        override fun getViewAt(position: Int): RemoteViews {
            val rv = RemoteViews(context.packageName, R.layout.item_schedule)
            
            val scheduleLayout: ScrollView = buildScheduleView()

            // 添加其他周课程， 添加当前周课程
            for (c in otherWeekCourses) {
                // Other-week cards are added before current-week ones, so within a day column a
                // current-week card is drawn over a grey card in the same slot.
                val card: CardView = buildCourseCard(c, false)
                // Column ids are R.id.monday plus an offset, matching buildScheduleView, where
                // offset 0 is the slot-number column; weekday is expected in 1..7 so a day column
                // is found.
                scheduleLayout.findViewById<FrameLayout>(R.id.monday + c.weekday).addView(card)
            }
            for (c in currentWeekCourses) {
                val card: CardView = buildCourseCard(c, true)
                scheduleLayout.findViewById<FrameLayout>(R.id.monday + c.weekday).addView(card)
            }

            // 绘制
            val size = ViewUtil.getScreenSize(context)
            // The tree is laid out at full screen size, but the bitmap keeps only the top 61dp ×
            // slotCount; for example, 12 slots at density 2 give 122px × 12 = 1464px.
            ViewUtil.measureAndLayout(scheduleLayout, size[0], size[1])

            // 捕捉图片
            val bitmap = ViewUtil.captureBitmap(scheduleLayout,
                    ViewUtil.dpToPx(context, 61f) * slotCount.toInt())

            // 绘制图片
            rv.setBitmap(R.id.schedule, "setImageBitmap", bitmap)

            return rv
        }

        /**
         * A single item: the whole timetable image.
         */
        override fun getCount(): Int {
            return 1
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        /**
         * Runs when the widget's collection is notified as changed; it reloads data so the next
         * getViewAt draws it.
         */
        override fun onDataSetChanged() {
            Log.d("widget service", "onDataSetChanged: showCourseTime = $showCourseTime, hideWeekend = $hideWeekend")
            reloadCourses()
        }

        override fun onDestroy() {
            currentWeekCourses.clear()
        }


        /**
         * 构造器
         */
        private fun buildScheduleView(): ScrollView {
            /* 构造最下面的框架 */
            val weekLayout = LinearLayout(context)
            // The ScrollView only wraps the row for measuring; scrollbars and overscroll are
            // turned off because the tree is captured as a still image.
            val weekScroll = ScrollView(context)

            // set scroller
            weekScroll.isVerticalScrollBarEnabled = false
            weekScroll.overScrollMode = View.OVER_SCROLL_NEVER

            // set layout
            weekLayout.orientation = LinearLayout.HORIZONTAL
            weekLayout.setBackgroundColor(ContextCompat.getColor(weekLayout.context, R.color.backgroundColor))

            // 按周加天
            for (i in 0..7) {
                // There are eight columns: index 0 holds slot numbers and 1 to 7 are days, with 6
                // and 7 hidden when hideWeekend is set.
                val layout = FrameLayout(context)

                // set id
                layout.id = R.id.monday + i
                // set visibility
                if (hideWeekend && (i == 6 || i == 7)) {
                    // GONE columns take no space, so the remaining day columns share the width.
                    layout.visibility = View.GONE
                }

                // set params
                val widgetParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                        if (i == 0) WRAP_CONTENT else 0,
                        WRAP_CONTENT,
                        if (i == 0) 1f else 4f)

                // The slot column is wrap-content with weight 1, while day columns have zero width
                // and weight 4, so spare width splits 1:4 per visible day.
                if (i == 0) {
                    for (t in 1..slotCount) {
                        val textView = TextView(layout.context)
                        textView.text = "$t"
                        textView.gravity = Gravity.CENTER
                        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.textSecondaryColor))
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

                        val lp = LinearLayout.LayoutParams(
                                MATCH_PARENT,
                                ViewUtil.dpToPx(layout.context, 60f)
                        )
                        // Each number row is 60dp tall and placed 61dp below the previous one,
                        // leaving a 1dp gap; row 3 starts at 122dp. Cards use the same 61dp step.
                        lp.setMargins(0, ((t - 1) * ViewUtil.dpToPx(layout.context, 61f)).toInt(), 0, 0)
                        layout.addView(textView, lp)
                    }
                } else {
                    // 1dp side margins separate the day columns.
                    widgetParams.setMargins(
                            ViewUtil.dpToPx(weekLayout.context, 1f), 0,
                            ViewUtil.dpToPx(weekLayout.context, 1f), 0)
                }

                // add view
                weekLayout.addView(layout, widgetParams)
            }
            // 加进
            weekScroll.addView(weekLayout)

            return weekScroll
        }

        /**
         * The card's top is (start - 1) × 61dp and its height is (end - start + 1) × 60dp; for
         * example, start 3 and end 4 give a top of 122dp and a height of 120dp.
         */
        private fun buildCourseCard(course: Course, isCurrent: Boolean): CardView {
            // init object
            val card = CardView(context)
            val slotSpan = course.end - course.start + 1
            val top: Int = (course.start - 1) * ViewUtil.dpToPx(context, 61f)
            val item: View = View.inflate(context, R.layout.item_course, null)
            val time = item.findViewById<TextView>(R.id.time)
            val name = item.findViewById<TextView>(R.id.name)
            val place = item.findViewById<TextView>(R.id.place)

            // 初始化中介View
            time.text = timeSlots[course.start - 1].split("-")[0]
            // The time label shows the text before "-" in the start slot's string, so start must
            // lie within 1..timeSlots size.
            time.visibility = if (!showCourseTime) View.GONE else View.VISIBLE
            name.text = course.name
            // Zero height with weight 1 lets the name fill whatever height time and place leave
            // over.
            val nameLayoutParams = LinearLayout.LayoutParams(
                    MATCH_PARENT, 0)
            // Top padding is 4dp when the time is hidden and 1dp otherwise.
            name.setPadding(ViewUtil.dpToPx(name.context, 2f),
                    if (!showCourseTime) ViewUtil.dpToPx(name.context, 4f) else ViewUtil.dpToPx(name.context, 1f),
                    ViewUtil.dpToPx(name.context, 2f),
                    ViewUtil.dpToPx(name.context, 1f))

            nameLayoutParams.weight = 1f
            name.layoutParams = nameLayoutParams

            place.text = course.place

            // 初始化Card
            card.radius = ViewUtil.dpToPx(card.context, 4f).toFloat()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Zero elevation removes the card shadow.
                card.elevation = 0f
            }
            // 设置Card尺寸
            val height = slotSpan * ViewUtil.dpToPx(card.context, 60f)
            val lp = FrameLayout.LayoutParams(MATCH_PARENT, height)
            lp.gravity = Gravity.NO_GRAVITY
            lp.setMargins(0, top, 0, 0)
            // Current-week cards get a per-name palette color; all others get the fixed
            // courseNotInWeek color.
            card.layoutParams = lp
            // 涂色
            card.setCardBackgroundColor(if (!isCurrent) ContextCompat.getColor(card.context,
                    R.color.courseNotInWeek) else colorAssigner.getColor(course.name))

            // 加入内容项
            card.addView(item)
            cardCount++
            return card
        }

        /**
         * The lists are cleared first because setSchedulePerLesson only appends. Settings and the
         * palette are read again so the next render uses current values, and colour assignment
         * restarts from the first palette entry.
         */
        private fun reloadCourses() {
            currentWeekCourses.clear()
            otherWeekCourses.clear()
            cardCount = 0
            val allCourses = CourseRepository.instance.loadCourses(context)
            timeSlots = SchedulePrefs.instance.getTimeSlots(context).toList()
            slotCount = SchedulePrefs.instance.getSlotCount(context)
            startTime = SchedulePrefs.instance.getSemesterStart(context)
            weekNum = SchedulePrefs.instance.getWeekNum(context)
            showCourseTime = SchedulePrefs.instance.isShowCourseTime(context)
            hideWeekend = SchedulePrefs.instance.isWeekendHidden(context)

            colorAssigner.reset()

            setSchedulePerLesson(allCourses)
        }

        /**
         * Each course goes into exactly one list, chosen by CourseFilter for the stored weekNum;
         * an empty input leaves both lists empty.
         */
        private fun setSchedulePerLesson(allCourses: List<Course>) {
            if (!allCourses.isEmpty()) {
                for (course in allCourses) {
                    if (CourseFilter.instance.isCourseInWeek(weekNum, course)) {
                        currentWeekCourses.add(course)
                    } else {
                        otherWeekCourses.add(course)
                    }
                }
            }
        }

        /**
         * Color assignment Helper
         */
        private class ColorAssigner(private val context: Context) {
            private var palette: List<String> = SchedulePrefs.instance.getPalette(context).toList()

            /**
             * Maps each course name to its color, so a course keeps one color across cards.
             */
            private var colorRecord = HashMap<String, Int>()
            private var nextIndex = 0
            private var isDarkTheme = ThemeUtils.instance.isNightMode(context)

            /**
             * An unseen name takes the next palette entry, wrapping with modulo. For example,
             * "0xFF4CAF50" drops its first two characters, parses FF4CAF50 as a Long, and toInt
             * keeps the low 32 bits as ARGB. An empty palette makes the modulo throw.
             */
            @ColorInt fun getColor(courseName: String): Int {
                return if (colorRecord.containsKey(courseName)) {
                    colorRecord[courseName]!!
                } else {
                    val colorStr = palette[nextIndex % palette.size]
                    val color = colorStr.substring(2).toLong(16).toInt()
                    colorRecord[courseName] = color
                    nextIndex++
                    color
                }
            }

            /**
             * reloadCourses calls this so colors restart from the first palette entry and reflect
             * the current palette and theme.
             */
            fun reset() {
                colorRecord.clear()
                nextIndex = 0
                palette = SchedulePrefs.instance.getPalette(context).toList()
                isDarkTheme = ThemeUtils.instance.isNightMode(context)
            }
        }
    }

}
