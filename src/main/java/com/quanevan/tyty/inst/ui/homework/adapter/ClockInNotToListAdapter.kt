// Grid of the daily poster: the users who checked in after the first 30, with their place.
package com.quanevan.tyty.inst.ui.homework.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO
import com.quanevan.tyty.inst.R

class ClockInNotToListAdapter(data: List<UserAssignmentReportsDTO>?) :
    BaseQuickAdapter<UserAssignmentReportsDTO, BaseViewHolder>(R.layout.clock_item_text, data) {
    override fun convert(helper: BaseViewHolder, item: UserAssignmentReportsDTO) {
        helper.getView<TextView>(R.id.tv_text).text = "${data.indexOf(item) + 31}  ${item.nickname}"
    }
}
