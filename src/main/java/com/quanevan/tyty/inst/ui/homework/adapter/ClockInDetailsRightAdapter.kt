// Right part of the clock-in report: the header row shows the dates, each student row one cell per day.
package com.quanevan.tyty.inst.ui.homework.adapter

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.social.model.AssignmentReportResponse.HistoriesDTO
import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO
import com.quanevan.tyty.inst.R

import dates.DateTextUtils

import resources.ResUtil

/** With hasSupportLateTask a late check-in shows as made up; without it, as done. */
class ClockInDetailsRightAdapter(data: List<UserAssignmentReportsDTO>?, private val hasSupportLateTask: Boolean) :
    BaseQuickAdapter<UserAssignmentReportsDTO, BaseViewHolder>(R.layout.clock_item_details_right, data) {
    /**
     * Each bind rebuilds the row's day cells from scratch.
     */
    override fun convert(helper: BaseViewHolder, item: UserAssignmentReportsDTO) {
        val row = helper.getView<LinearLayout>(R.id.ll_days)
        // Type 1 is the header, whose dates are formatted as "MM-dd"; other rows map each history
        // to a status text. A null dates or histories list gives a row with no cells.
        val cells = if (item.type == 1) item.dates.orEmpty().map { DateTextUtils.format(it, "MM-dd") } else item.histories.orEmpty().map { dayText(it) }
        // Every cell uses the same fixed width, so header dates and student days line up column by
        // column.
        val width = row.resources.getDimensionPixelSize(R.dimen.clock_day_cell_width)
        // A recycled holder still has the previous item's cells, so they are removed before new
        // ones are added.
        row.removeAllViews()
        for (text in cells) {
            val cell = TextView(row.context)
            cell.gravity = Gravity.CENTER
            cell.text = text
            row.addView(cell, LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }

    private fun dayText(history: HistoriesDTO): String {
        val status = when {
            // Not done takes precedence, then late (only when hasSupportLateTask is on), otherwise
            // done. A late history with support off therefore shows as done.
            !history.done -> R.string.clock_day_missed
            history.late && hasSupportLateTask -> R.string.clock_day_late
            else -> R.string.clock_day_done
        }
        // The checked and commented markers are appended after the status; for example, a done,
        // checked, uncommented day shows the done text followed by the checked text.
        return ResUtil.getString(status) +
            (if (history.checked) ResUtil.getString(R.string.clock_day_checked) else "") +
            (if (history.commented) ResUtil.getString(R.string.clock_day_commented) else "")
    }
}
