/*
 * Header content with a month calendar: it marks dates (yyyy-MM-dd), shows one selected date and,
 * when selectable, reports a tapped date with its zero-based day of the month. Previous and next
 * buttons change the month. A duration line sits under the grid.
 */
package calendar

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.quanevan.tyty.common.tools.ShapeUtils
import com.quanevan.tyty.inst.R
import content.ContentBase
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * When selectable is false, taps on day cells are ignored, but the previous and next month buttons
 * still work.
 */
class CalendarContent(private val selectable: Boolean) : ContentBase() {
    fun interface OnDateSelectedListener {
        fun onDateSelected(date: String, dayIndex: Int)
    }

    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    /**
     * month is always kept on day 1 of the shown month, because render reads its weekday to decide
     * where day 1 goes in the grid.
     */
    private val month: Calendar = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
    private var selected: String? = null
    private var marked: Set<String> = emptySet()
    private var listener: OnDateSelectedListener? = null
    private var durationText: String? = null
    private var title: TextView? = null
    private var duration: TextView? = null
    private val cells = ArrayList<TextView>()

    fun selectDate(date: String) {
        // Only the first ten characters are kept, so a value with a time part after yyyy-MM-dd
        // still matches the cell tags that render writes.
        selected = date.take(10)
        // parse either returns a date or throws, so a string whose first ten characters are not
        // yyyy-MM-dd fails here; the next line moves the shown month to the selected date's month.
        month.time = format.parse(selected!!)!!
        month.set(Calendar.DAY_OF_MONTH, 1)
        render()
    }

    fun setDurationText(text: String) {
        // The text is stored so createBody can show it when setDurationText is called before the
        // body exists, since duration is null until then.
        durationText = text
        duration?.text = text
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    fun setMarkedDates(dates: List<String>) {
        // Duplicate dates collapse in the set, and render marks a cell only when its tag is in the
        // set.
        marked = dates.map { it.take(10) }.toSet()
        render()
    }

    override fun createBody(ctx: Context): View = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        val bar = LinearLayout(ctx).apply { gravity = Gravity.CENTER_VERTICAL }
        bar.addView(Button(ctx).apply { text = "<"; setOnClickListener { moveMonth(-1) } })
        title = TextView(ctx).apply { gravity = Gravity.CENTER }
        bar.addView(title, LinearLayout.LayoutParams(0, -2, 1f))
        bar.addView(Button(ctx).apply { text = ">"; setOnClickListener { moveMonth(1) } })
        addView(bar)
        val grid = GridLayout(ctx).apply { columnCount = 7 }
        // shortWeekdays is indexed by Calendar.SUNDAY (1) through SATURDAY (7), and index 0 is
        // unused, so the header row starts on Sunday, which matches the DAY_OF_WEEK - 1 offset in
        // render.
        val names = DateFormatSymbols.getInstance().shortWeekdays
        for (i in 1..7) grid.addView(cell(ctx, names[i]))
        // The 42 cells are six weeks of seven, which is enough for any month however its first day
        // falls.
        repeat(42) { index -> cells.add(cell(ctx, "").also { grid.addView(it); it.setOnClickListener { onCellClick(index) } }) }
        addView(grid)
        duration = TextView(ctx).apply { text = durationText }
        addView(duration)
        render()
    }

    private fun cell(ctx: Context, text: String) = TextView(ctx).apply {
        this.text = text
        gravity = Gravity.CENTER
        // With width 0 and column weight 1, the seven columns share the grid width equally.
        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply { width = 0 }
        setPadding(0, 12, 0, 12)
    }

    private fun moveMonth(delta: Int) {
        month.add(Calendar.MONTH, delta)
        render()
    }

    private fun onCellClick(index: Int) {
        // Blank cells have a null tag, so tapping them does nothing.
        val date = cells[index].tag as String? ?: return
        if (!selectable) return
        selected = date
        render()
        // substring(8) is the two-digit day, so a date ending in 05 reports dayIndex 4. The
        // listener runs after render has already redrawn the new selection.
        listener?.onDateSelected(date, date.substring(8).toInt() - 1)
    }

    private fun render() {
        // render does nothing before createBody has built the cells, which makes early calls to
        // selectDate and setMarkedDates safe to ignore.
        if (cells.isEmpty()) return
        title!!.text = SimpleDateFormat("yyyy-MM", Locale.US).format(month.time)
        val day = month.clone() as Calendar
        // offset is the number of blank cells before day 1: 0 when the month starts on Sunday, 6
        // when it starts on Saturday.
        val offset = day.get(Calendar.DAY_OF_WEEK) - 1
        val days = day.getActualMaximum(Calendar.DAY_OF_MONTH)
        cells.forEachIndexed { index, cell ->
            val n = index - offset + 1
            // The day is set on the clone, so month stays on day 1.
            val date = if (n in 1..days) format.format(day.apply { set(Calendar.DAY_OF_MONTH, n) }.time) else null
            cell.tag = date
            cell.text = if (date != null) n.toString() else ""
            cell.isSelected = date != null && date == selected
            cell.isActivated = date != null && date in marked
            // Selection is tested first, so a date that is both selected and marked gets the
            // selected background.
            cell.background = when {
                cell.isSelected -> ShapeUtils.roundRect(12, R.color.group_color_selected)
                cell.isActivated -> ShapeUtils.roundRect(12, R.color.group_color_marked)
                else -> null
            }
            cell.setTextColor(if (cell.isSelected) Color.WHITE else Color.DKGRAY)
        }
    }
}
