// Left column of the clock-in report: a header row, then one student name per row.
package com.quanevan.tyty.inst.ui.homework.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO
import com.quanevan.tyty.inst.R

import resources.ResUtil

/**
 * Item type 1 marks the header row; every other item is one student.
 */
class ClockInDetailsLeftAdapter(data: List<UserAssignmentReportsDTO>?) :
    BaseQuickAdapter<UserAssignmentReportsDTO, BaseViewHolder>(R.layout.clock_item_details_left, data) {
    override fun convert(helper: BaseViewHolder, item: UserAssignmentReportsDTO) {
        // The header row shows the fixed name-column heading, and every other row shows the
        // student's nickname.
        helper.getView<TextView>(R.id.tv_name).text =
            if (item.type == 1) ResUtil.getString(R.string.description_x_ming) else item.nickname
    }
}
