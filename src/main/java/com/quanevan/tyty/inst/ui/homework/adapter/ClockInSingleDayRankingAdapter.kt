// Daily poster card: rows of type 2/3/1/0 = unchecked count / unchecked names / checked count / checked users in order.
package com.quanevan.tyty.inst.ui.homework.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.social.model.AssignmentReportResponse.DailyAssignmentStatusDTO
import com.quanevan.tyty.inst.R

class ClockInSingleDayRankingAdapter(data: List<DailyAssignmentStatusDTO>?) :
    BaseQuickAdapter<DailyAssignmentStatusDTO, BaseViewHolder>(R.layout.clock_item_text, data) {
    override fun convert(helper: BaseViewHolder, item: DailyAssignmentStatusDTO) {
        val context = helper.itemView.context
        // The row's type picks its text: 2 and 1 fill a count into a format string, 3 joins
        // nicknames, and every other value, 0 included, falls to the numbered list, so users A and
        // B give "1  A  t1" and "2  B  t2", each with its check-in time.
        helper.getView<TextView>(R.id.tv_text).text = when (item.type) {
            2 -> context.getString(R.string.clock_unchecked_count, item.count)
            1 -> context.getString(R.string.clock_checked_count, item.count)
            // A null user list becomes empty text here and in the numbered list; users A and B
            // give "A、B".
            3 -> item.users.orEmpty().joinToString("、") { it.nickname }
            else -> item.users.orEmpty().mapIndexed { i, user -> "${i + 1}  ${user.nickname}  ${user.checkInTime}" }.joinToString("\n")
        }
    }
}
