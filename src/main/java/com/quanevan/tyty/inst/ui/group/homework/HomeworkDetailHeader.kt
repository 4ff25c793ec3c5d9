/*
 * A student's page of one homework share: title, cover, task name, whose homework it is, the dates,
 * and the days clocked in, loaded from the backend. A serial share also shows a month calendar that
 * marks those days; it opens at initDate (given for shares no longer ongoing), else at today.
 */
package com.quanevan.tyty.inst.ui.group.homework

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import calendar.CalendarContent
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.user.model.SUser
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.inst.R
import sharing.ShareKey
import users.UserNames

class HomeworkDetailHeader(
    context: Context, username: String?, taskCover: String?, serial: Boolean, startDate: String?,
    endDate: String?, timeId: String?, workCellName: String?, shareKey: ShareKey, user: SUser, options: Options
) : LinearLayout(context) {
    class Options private constructor(val title: String) {
        var student = false
        var initDate: String? = null
        fun asStudent() = apply { student = true }
        fun initDate(date: String?) = apply { initDate = date }
        fun build() = this

        companion object {
            @JvmStatic
            fun withTitle(title: String) = Options(title)
        }
    }

    private val days = TextView(context)

    init {
        orientation = VERTICAL
        setPadding(24, 24, 24, 24)
        addView(TextView(context).apply { text = options.title; textSize = 18f })
        addView(ImageView(context).apply { AppGlobals.imageLoader.display(taskCover, this, false) }, LayoutParams(-1, 300))
        addView(TextView(context).apply { text = workCellName })
        // The student viewing their own homework is the signed-in user.
        addView(TextView(context).apply { text = if (options.student) UserNames.displayName(user) else username })
        addView(TextView(context).apply {
            text = if (serial) context.getString(R.string.group_info_dates, startDate ?: "", endDate ?: "") else timeId
        })
        addView(days)
        val calendar = if (serial) CalendarContent(false) else null
        if (calendar != null) {
            options.initDate?.let { calendar.selectDate(it) }
            addView(calendar.createView(context))
        }
        val from = if (serial) startDate else timeId
        val to = if (serial) endDate else timeId
        ServiceHub.socialService.getUserTaskDates(shareKey.shareId, "shareId", from?.take(10), to?.take(10)) { resp, ex ->
            if (ResponseChecker.check(context, resp, ex, context.getString(R.string.message_tst_get_has_lesson_dates))) {
                val points = resp.points?.toList() ?: emptyList()
                days.text = context.getString(R.string.group_clock_days, points.size)
                calendar?.setMarkedDates(points)
            }
        }
    }
}
