// Report poster card: a header row (column names, or "no data" when flagged empty), then one ranked row per student.
package com.quanevan.tyty.inst.ui.homework.adapter

import android.widget.TextView

import cell.RankDetailCell

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO
import com.quanevan.tyty.inst.R

import resources.ResUtil

class ClockInAllDayRankingAdapter(data: List<UserAssignmentReportsDTO>?) :
    BaseQuickAdapter<UserAssignmentReportsDTO, BaseViewHolder>(R.layout.clock_item_rank, data) {
    override fun convert(helper: BaseViewHolder, item: UserAssignmentReportsDTO) {
        if (item.type != 1) {
            // The header is row 0, so a student's index is its rank.
            RankDetailCell.fill(helper.itemView, data.indexOf(item), item)
            return
        }
        val columns = if (item.empty) listOf(0, R.string.nodata_message_header_no_data_yet, 0, 0)
        else listOf(R.string.description_p_ming, R.string.description_x_ming, R.string.description_dkts, R.string.description_wcd)
        listOf(R.id.tv_rank, R.id.tv_name, R.id.tv_days, R.id.tv_rate).forEachIndexed { i, id ->
            helper.getView<TextView>(id).text = if (columns[i] == 0) "" else ResUtil.getString(columns[i])
        }
    }
}
