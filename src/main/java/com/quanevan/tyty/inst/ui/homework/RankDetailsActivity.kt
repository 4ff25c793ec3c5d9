/*
 * Shows a paged ranking list for one shared assignment, which arrives as a Serializable intent
 * extra. onCreate builds a title from the assignment's name and its completed/total days, and adds
 * a share button. That button fetches a ranking share payload, opens the share dialog, and the
 * dialog's callback starts the ranking poster. The list is driven by PagedListHelper, which calls
 * back into loadData, createView and bindCell through the PagedListDelegate interface.
 */
package com.quanevan.tyty.inst.ui.homework

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import cell.RankDetailCell

import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.social.eAssignmentReportType
import com.quanevan.service.social.model.AssignmentReportResponse
import com.quanevan.service.social.model.SShareAssignment
import com.quanevan.service.social.model.eShareUrlType
import com.quanevan.service.social.model.eWorkcellStatus
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity

import empty.EmptyIcons

import loader.LoadError
import loader.PageLoadCallback

import pagedlist.PagedListDelegate
import pagedlist.PagedListHelper

import resources.ResUtil

import share.ShareHelper

import titlebar.TextTitleBar
import titlebar.TitleBar

/**
 * Implements PagedListDelegate so the PagedListHelper created in onCreate can fetch pages and
 * build rows through this activity.
 */
class RankDetailsActivity<V : BaseView, P : BasePresenter<V>> : ViewBaseActivity<V, P>(), PagedListDelegate<AssignmentReportResponse.UserAssignmentReportsDTO> {
    /**
     * The extra must be present and be an SShareAssignment; otherwise the non-null cast fails on
     * first access.
     */
    private val shareAssignment by lazy {
        intent.getSerializableExtra("shareAssignment") as SShareAssignment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sb = StringBuilder()
        // Example: with completedDays 3 and totalDays 10, "3/10" is formatted into the string
        // resource and appended after the title and a space.
        sb.append(shareAssignment.title).append(" ").append(ResUtil.getString(com.quanevan.tyty.common.R.string.description_remain_day_enq_s).format("${shareAssignment.completedDays}/${shareAssignment.totalDays}"))
        val bar: TitleBar = TextTitleBar(sb.toString())
        setTitleBar(bar)
        // The progress dialog is hidden as soon as the callback runs, before the response check,
        // so it closes on both success and failure.
        bar.addButton(R.string.button_f_xiang).setOnClickListener {
            showLoading()
            ServiceHub.shareService.getShareRanking(shareAssignment.id, null) { response, exception ->
                hideLoading()
                // The share dialog opens only when ResponseChecker.check passes; otherwise the
                // callback ends after hiding the progress dialog.
                if (ResponseChecker.check(getBaseActivity(), response, exception, ResUtil.getString(R.string.tst_q_qiu))) {
                    // While the assignment is ongoing, the date passed is today's date; otherwise
                    // it is the assignment's end date. The poster call below uses the same
                    // expression, so both show the same cut-off.
                    ShareHelper.showShareDialog(
                            getBaseActivity(),
                            shareAssignment.id,
                            response.title,
                            response.subtitle,
                            response.snapshotUrl,
                            eShareUrlType.task_ranking_share,
                            if (shareAssignment.workcellStatus == eWorkcellStatus.ongoing) DateUtils.instance.todayString() else shareAssignment.endDateTime,
                            shareAssignment.totalDays,
                            shareAssignment.startDateTime,
                            shareAssignment.endDateTime,
                            false
                    ) {
                        // completedDays is converted with toInt for the poster's parameter.
                        ClockInRankingPosterActivity.startDaily(
                                this,
                                shareAssignment.id,
                                shareAssignment.title,
                                shareAssignment.completedDays.toInt(),
                                if (shareAssignment.workcellStatus == eWorkcellStatus.ongoing) DateUtils.instance.todayString() else shareAssignment.endDateTime,
                                shareAssignment.totalDays,
                                shareAssignment.startDateTime,
                                shareAssignment.endDateTime
                        )
                    }
                }
            }
        }

        // The header height and side margins come from dimension resources; the last argument is
        // 0.
        setListHeaderLayout(
                getBaseActivity().resources.getDimension(R.dimen.list_header_h).toInt(),
                getBaseActivity().resources.getDimension(R.dimen.full_screen_margin_left).toInt(),
                getBaseActivity().resources.getDimension(R.dimen.full_screen_margin_right).toInt(),
                0
        )
        // The four columns take itemPadding entries 0 to 3 in order, each currently 2.5.
        addHeaderColumn(ResUtil.getString(R.string.description_p_ming), itemPadding[0])
        addHeaderColumn(ResUtil.getString(R.string.description_x_ming), itemPadding[1])
        addHeaderColumn(ResUtil.getString(R.string.description_dkts), itemPadding[2])
        addHeaderColumn(ResUtil.getString(R.string.description_wcd), itemPadding[3])

        // The 20 here is the pageSize that the helper later passes to loadData.
        val helper = PagedListHelper(this, this, this, getPullListView(), 20)
        helper.setEmptyView(EmptyIcons.get(101), ResUtil.getString(R.string.nodata_message_header_no_data_yet), "")
        helper.startLoad()
        helper.attachActivity(this)
    }

    /**
     * Each page request is limited to the assignment's start and end times. On success, the rows
     * are delivered with a null error. On failure, a null list is delivered with a LoadError that
     * wraps the response and the exception. callback is asserted non-null.
     */
    override fun loadData(pageIndex: Int, pageSize: Int, callback: PageLoadCallback<AssignmentReportResponse.UserAssignmentReportsDTO>?) {
        ServiceHub.socialService.getAssignmentReport(
                shareAssignment.id,
                eAssignmentReportType.report,
                pageIndex * pageSize,
                (pageIndex + 1) * pageSize - 1,
                shareAssignment.startDateTime,
                shareAssignment.endDateTime
        ) { response, exception ->
            if (ResponseChecker.check(getBaseActivity(), response, exception, ResUtil.getString(R.string.tst_q_qiu))) {
                callback!!.onLoaded(response.userAssignmentReports, null)
            } else {
                callback!!.onLoaded(null, LoadError(response, exception))
            }
        }
    }

    override fun bindCell(cellIndex: Int, holderView: View?, dto: AssignmentReportResponse.UserAssignmentReportsDTO?) {
        // Only a view whose tag is a RankDetailCell is bound; any other tag leaves the row as it
        // is. The false flag is passed to every row.
        val tag = holderView!!.tag
        if (tag is RankDetailCell) {
            tag.bind(cellIndex, dto, false)
        }
    }

    override fun createView(parent: ViewGroup?): View {
        return RankDetailCell().createView(layoutInflater, parent)
    }

    /**
     * Ranking rows can never be selected.
     */
    override fun isCellSelectable(cellIndex: Int, item: AssignmentReportResponse.UserAssignmentReportsDTO?): Boolean = false

    override fun setCellVisible(holderView: View?, visibility: Boolean) {

    }

    override fun getCellClass() = RankDetailCell::class.java

    companion object {
        /**
         * Shared by all instances, because it lives in the companion object.
         */
        val itemPadding = floatArrayOf(2.5f, 2.5f, 2.5f, 2.5f)

        @JvmStatic
        fun start(context: Context?, shareAssignment: SShareAssignment?) {
            val intent = Intent(context, RankDetailsActivity::class.java).apply {
                putExtra("shareAssignment", shareAssignment)
            }
            // A null context skips startActivity through the safe call.
            context?.startActivity(intent)
        }
    }
}
