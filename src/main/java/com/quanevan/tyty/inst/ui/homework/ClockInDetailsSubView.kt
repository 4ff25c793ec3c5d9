/*
 * Shows a homework assignment's clock-in report as two side-by-side lists and lets the teacher
 * urge students, check work or submit a comment for it. loadData fetches one page of per-student
 * reports for a date range and passes it to onReportLoaded. On a refresh that callback rebuilds
 * both adapters and the two rate labels; on a later page it only appends rows. The three buttons
 * each start a service call with a progress indicator, and their result handlers hide it and may
 * refresh the report with the stored dates. Paging state (offset, endIndex) and the last date
 * range are shared by all these paths, so they always reload the same window.
 */
package com.quanevan.tyty.inst.ui.homework

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanevan.common.UI.ListEmptyView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ServiceResponse
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.social.eAssignmentReportType
import com.quanevan.service.social.model.AssignmentReportResponse
import com.quanevan.service.social.model.CheckWorkcellResponse
import com.quanevan.service.social.model.SShareAssignment
import com.quanevan.service.social.model.eReviewType
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.group.homework.OnKeyCheckWorkcellListActivity
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInDetailsLeftAdapter
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInDetailsRightAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.math.RoundingMode

import resources.ResUtil

import subview.BaseSubView

import dates.DateTextUtils

import numbers.NumberUtils

import com.scwang.smartrefresh.layout.api.RefreshLayout

import tracking.ClickTracker

/**
 * The sub-view is built with the assignment it reports on and finalEndDay, which is used only as
 * the end of the range sent by submitComment.
 */
class ClockInDetailsSubView(
    activity: BaseActivity,
    val sShareAssignment: SShareAssignment,
    private val finalEndDay: String
) : BaseSubView<BaseView, BasePresenter<BaseView>>(
    activity,
    R.layout.clock_in_details_layout
), View.OnClickListener {

    /**
     * The left and right adapters are always fed from the same response, so row i in one list
     * lines up with row i in the other.
     */
    private val leftAdapter by lazy { ClockInDetailsLeftAdapter(null) }
    /**
     * The right adapter also gets the assignment's hasSupportLateTask flag at construction; it is
     * read once, when the adapter is first used.
     */
    private val rightAdapter by lazy {
        ClockInDetailsRightAdapter(
            null,
            sShareAssignment.hasSupportLateTask
        )
    }
    /**
     * These views are looked up lazily and cast as nullable, so the calls on them below are
     * skipped if the layout lacks these ids.
     */
    private val smartRefreshLayout by lazy { findView(R.id.swipe_refresh_layout) as SmartRefreshLayout? }
    private val recyclerView by lazy { findView(R.id.recycler_view) as RecyclerView? }
    private val contentRecyclerView by lazy { findView(R.id.rv_content) as RecyclerView? }
    private val emptyView by lazy { ListEmptyView(activity) }

    private val duCuText by lazy { findView(R.id.tv_du_cu) as TextView }
    private val checkText by lazy { findView(R.id.tv_check) as TextView }
    private val commendText by lazy { findView(R.id.tv_commend) as TextView }
    private val totalCommendText by lazy { findView(R.id.tv_total_commend) as TextView }
    private val finalTotalFinishText by lazy { findView(R.id.tv_final_total_finish) as TextView }

    /**
     * startDate and endDate hold the last range given to loadData, already formatted as
     * yyyy-MM-dd, so refresh, load-more and the result handlers can reload without asking again.
     */
    private var startDate: String? = null
    private var endDate: String? = null

    /**
     * offset and endIndex are the first and last row of the next page and keep endIndex = offset +
     * pageSize - 1: 0..19 at first, then 20..39 after one successful load.
     */
    private var offset: Int = 0
    private var endIndex: Int = 19
    private val pageSize: Int = 20

    /**
     * The empty view's image and header are set here, but it is attached to the left adapter only
     * after the first response arrives.
     */
    override fun initView() {
        super.initView()
        showEmptyView()
        // Pull-to-refresh is wired to onRefresh and loading more to onLoadMore, both at the bottom
        // of this class.
        smartRefreshLayout?.setOnRefreshListener { onRefresh(it) }
        smartRefreshLayout?.setOnLoadMoreListener { onLoadMore(it) }
        recyclerView?.layoutManager = LinearLayoutManager(getActivity())
        recyclerView?.adapter = leftAdapter
        contentRecyclerView?.layoutManager = LinearLayoutManager(getActivity())
        contentRecyclerView?.adapter = rightAdapter
        duCuText.setOnClickListener(this)
        checkText.setOnClickListener(this)
        commendText.setOnClickListener(this)
    }

    /**
     * Formats both dates and stores them before requesting, so a later load-more uses the same
     * range even when called with other values.
     */
    fun loadData(refresh: Boolean, startDate: String?, endDate: String?) {
        this.endDate = DateTextUtils.format(
            endDate,
            "yyyy-MM-dd"
        )
        this.startDate = DateTextUtils.format(
            startDate,
            "yyyy-MM-dd"
        )
        // A refresh restarts paging at rows 0..19; a load-more keeps the window advanced by the
        // last successful load.
        if (refresh) {
            offset = 0
            endIndex = pageSize - 1
        }
        showLoadingView()
        // The report type is always eAssignmentReportType.report, and the range offset..endIndex
        // together with the dates sets which rows come back.
        ServiceHub.socialService.getAssignmentReport(
            sShareAssignment.id,
            eAssignmentReportType.report,
            offset,
            endIndex,
            this.startDate,
            this.endDate
        ) { response: AssignmentReportResponse?, exception: Exception? ->
            onReportLoaded(
                this,
                refresh,
                response,
                exception
            )
        }
    }

    /**
     * Handles the report reply on the callback given in loadData; view is this same sub-view.
     */
    private fun onReportLoaded(
        view: ClockInDetailsSubView,
        refresh: Boolean,
        response: AssignmentReportResponse?,
        exception: Exception?
    ) {
        val success = ResponseChecker.check(
            view.getActivity(),
            response,
            exception,
            ResUtil.getString(R.string.tst_q_qiu)
        )
        // The paging window moves forward only on success, so after a failure the next load-more
        // asks for the same rows again.
        if (success) {
            offset += pageSize
            endIndex += pageSize
            // On refresh, each list gets a synthetic first item with type 1 ahead of the real
            // rows, so both lists have the same length and order.
            if (refresh) {
                val list: ArrayList<AssignmentReportResponse.UserAssignmentReportsDTO> =
                    ArrayList()
                val item =
                    AssignmentReportResponse.UserAssignmentReportsDTO()
                item.type = 1
                list.add(item)
                list.addAll(response!!.userAssignmentReports)
                leftAdapter.setNewData(list)
                val rightList: ArrayList<AssignmentReportResponse.UserAssignmentReportsDTO> =
                    ArrayList()
                val rightHeader =
                    AssignmentReportResponse.UserAssignmentReportsDTO()
                rightHeader.type = 1
                // The right list's header item also carries the dates taken from the first
                // student's histories, so those dates serve every row on the right.
                rightHeader.dates = collectDates(response.userAssignmentReports)
                rightList.add(rightHeader)
                rightList.addAll(response.userAssignmentReports)
                rightAdapter.setNewData(rightList)

                // Both rate labels are computed from the totals in this response alone and are
                // updated only on refresh.
                totalCommendText.text =
                    ResUtil.getString(R.string.description_dpl) + "：${
                        calcCommentRate(
                            response
                        )
                    }"
                finalTotalFinishText.text =
                    ResUtil.getString(R.string.total_completion_rate) + "：${
                        calcFinishRate(
                            response
                        )
                    }"
            } else {
                // A later page appends its rows to both adapters without any header item, and only
                // if the page is not empty.
                smartRefreshLayout?.finishLoadMore(true)
                response?.userAssignmentReports.apply {
                    if (this?.isNotEmpty() == true) {
                        leftAdapter.addData(this)
                        rightAdapter.addData(this)
                    }
                }
            }
        } else {
            smartRefreshLayout?.finishLoadMore(false)
        }
        // The empty view is attached once, after the first reply, so no placeholder shows while
        // the first load is running.
        if (leftAdapter.emptyView == null) {
            leftAdapter.emptyView = emptyView
        }
        // Runs after every reply, success or failure, together with hiding the loading view.
        smartRefreshLayout?.finishRefresh()
        hideLoadingView()
    }

    /**
     * Returns the date of each history of the first report only, in order; an empty or null list
     * gives an empty result.
     */
    private fun collectDates(userAssignmentReports: List<AssignmentReportResponse.UserAssignmentReportsDTO>?): ArrayList<String> {
        val list: ArrayList<String> = ArrayList()
        try {
            userAssignmentReports?.let {
                if (it.isNotEmpty()) {
                    userAssignmentReports[0].histories.orEmpty().forEach { history ->
                        list.add(history.date)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while reading histories is printed and the dates collected so far are
            // returned.
            e.printStackTrace()
        }
        return list
    }

    /**
     * Divides commented subtasks by total subtasks, e.g. 3 of 4 gives 0.75, whose text "0.75" is
     * passed to NumberUtils.getDoublePercentage with scale 2 and HALF_UP rounding.
     */
    private fun calcCommentRate(response: AssignmentReportResponse?): String {
        // Stays "0%" for a null response or if the conversion throws.
        var commentRate = "0%"
        response?.let {
            try {
                val ratio =
                    response.shareTotalSubTaskCommentedCount.toDouble() / response.shareTotalSubTaskCount.toDouble()
                commentRate = NumberUtils.getDoublePercentage(
                    ratio.toString(),
                    2,
                    RoundingMode.HALF_UP
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return commentRate
    }

    /**
     * Works like calcCommentRate but with done subtasks; e.g. 5 done of 8 gives 0.625 before
     * formatting with scale 2 and HALF_UP.
     */
    private fun calcFinishRate(response: AssignmentReportResponse?): String {
        var finishRate = "0%"
        response?.let {
            try {
                val ratio =
                    response.shareTotalSubTaskDoneCount.toDouble() / response.shareTotalSubTaskCount.toDouble()
                finishRate = NumberUtils.getDoublePercentage(
                    ratio.toString(),
                    2,
                    RoundingMode.HALF_UP
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return finishRate
    }

    private fun showEmptyView() {
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon)
        emptyView.setHeader(R.string.nodata_message_header_no_data_yet)
    }

    /**
     * Each click is passed to ClickTracker first, then sent by view id to one of the three
     * actions; other ids do nothing.
     */
    override fun onClick(v: View?) {
        ClickTracker.onClick(v)
        when (v?.id) {
            R.id.tv_du_cu -> {
                urgeAssignment()
            }

            R.id.tv_check -> {
                checkWorkcell()
            }

            R.id.tv_commend -> {
                submitComment()
            }

            else -> {}
        }
    }

    /**
     * The progress indicator is shown before the overdue test, so that branch must hide it itself
     * before returning.
     */
    private fun checkWorkcell() {
        AppGlobals.interaction.onUserAction()
        sShareAssignment.apply {
            getActivity().showLoading()
            // daysToEnd is the day count from today to the assignment's endDateTime, as given by
            // daysFromToday.
            val daysToEnd =
                DateUtils.instance.daysFromToday(
                    endDateTime
                )
            // overdue by seven days or more
            if (daysToEnd <= -7) {
                showToast(ResUtil.getString(R.string.message_tst_seven_day_of_homework_overdue))
                getActivity().hideLoading()
                return
            }
            ServiceHub.socialService.checkWorkcell(
                id,
                null
            ) { response: CheckWorkcellResponse?, exception: Exception? ->
                handleCheckWorkcellResult(this@ClockInDetailsSubView, response, exception)
            }
        }
    }

    /**
     * Sends an urge for the whole assignment by id; onUrgeResult hides the progress indicator.
     */
    private fun urgeAssignment() {
        AppGlobals.interaction.onUserAction()
        sShareAssignment.apply {
            getActivity().showLoading()
            ServiceHub.socialService.urgeAssignment(
                null,
                id,
                null
            ) { response: ServiceResponse?, exception: Exception? ->
                onUrgeResult(this@ClockInDetailsSubView, response, exception)
            }
        }
    }

    /**
     * The review range runs from the assignment's own start date to finalEndDay, not the range
     * currently shown in the lists.
     */
    private fun submitComment() {
        AppGlobals.interaction.onUserAction()
        sShareAssignment.apply {
            getActivity().showLoading()
            val startDate = DateTextUtils.format(
                sShareAssignment.startDateTime,
                "yyyy-MM-dd"
            )
            val endDate = DateTextUtils.format(finalEndDay, "yyyy-MM-dd")
            ServiceHub.reviewService.submitReview(
                eReviewType.text,
                sShareAssignment.id,
                startDate,
                endDate
            ) { response, exception: Exception? ->
                onCommentSubmitted(
                    this@ClockInDetailsSubView,
                    response,
                    exception
                )
            }
        }
    }

    /**
     * On success, recordCount says how much work is waiting to be checked after the call.
     */
    private fun handleCheckWorkcellResult(
        view: ClockInDetailsSubView,
        response: CheckWorkcellResponse?,
        exception: Exception?
    ) {
        view.getActivity().hideLoading()
        val success = ResponseChecker.check(
            view.getActivity(),
            response,
            exception,
            "",
            false,
            false
        )
        if (success) {
            val recordCount =
                Integer.parseInt(response!!.recordCount)
            // Zero or fewer records means nothing needs confirming, so the report is just reloaded
            // with the stored range.
            if (recordCount <= 0) {
                view.loadData(true, view.startDate, view.endDate)
                view.showToast(ResUtil.getString(R.string.message_new_job_has_been_check))
                return
            }
            view.showToast(ResUtil.getString(R.string.message_finish_check_homework_please_confirm_score))
            // Otherwise the check list screen is opened, and when it returns the report is
            // reloaded whatever the result code.
            OnKeyCheckWorkcellListActivity.start(
                view.getActivity(),
                view.sShareAssignment.id,
                ""
            ) { resultCode: Int, data: Intent? ->
                onKeyCheckWorkcellReturned(
                    view,
                    resultCode,
                    data
                )
            }
        } else {
            // On failure, a message from the server is shown first, otherwise one built from the
            // exception; if there is neither, nothing is shown.
            if (!TextUtils.isEmpty(response?.message)) {
                view.showToast(response?.message)
            } else if (exception != null) {
                view.showToast(
                    ResponseChecker.getErrorMessage(
                        exception,
                        ResUtil.getString(R.string.button_j_cha)
                    )
                )
            }
        }
    }

    private fun onKeyCheckWorkcellReturned(
        view: ClockInDetailsSubView,
        resultCode: Int,
        data: Intent?
    ) {
        view.loadData(true, view.startDate, view.endDate)
    }

    /**
     * Reports the outcome of urgeAssignment; unlike the other handlers it never reloads the
     * report.
     */
    private fun onUrgeResult(
        view: ClockInDetailsSubView,
        response: ServiceResponse?,
        exception: Exception?
    ) {
        view.getActivity().hideLoading()
        val success = ResponseChecker.check(
            view.getActivity(),
            response,
            exception,
            "",
            false,
            false
        )
        if (success) {
            view.showToast(ResUtil.getString(R.string.message_course_czcg))
            return
        }
        if (response != null) {
            // A reply with code -2 gets the same toast as success instead of an error message.
            if (response.code == -2) {
                view.showToast(ResUtil.getString(R.string.message_course_czcg))
                return
            }
        }
        if (!TextUtils.isEmpty(response?.message)) {
            view.showToast(response?.message)
        } else if (exception != null) {
            view.showToast(
                ResponseChecker.getErrorMessage(
                    exception,
                    ResUtil.getString(R.string.button_du_cu)
                )
            )
        }
    }

    private fun onCommentSubmitted(
        view: ClockInDetailsSubView,
        response: ServiceResponse?,
        exception: Exception?
    ) {
        view.getActivity().hideLoading()
        val success = ResponseChecker.check(
            view.getActivity(),
            response,
            exception,
            "",
            false,
            false
        )
        // A submitted comment refreshes both lists from row 0 with the stored dates, so the new
        // review shows up.
        if (success) {
            view.showToast(ResUtil.getString(R.string.message_course_czcg))
            view.loadData(true, view.startDate, view.endDate)
            return
        }
        if (!TextUtils.isEmpty(response?.message)) {
            view.showToast(response?.message)
        } else if (exception != null) {
            view.showToast(
                ResponseChecker.getErrorMessage(
                    exception,
                    ResUtil.getString(R.string.button_d_ping)
                )
            )
        }
    }

    /**
     * Loads the next page with the stored range, appending to both lists.
     */
    private fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData(false, startDate, endDate)
    }

    /**
     * Reloads from row 0 with the stored range, rebuilding both lists and the rate labels.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(true, startDate, endDate)
    }

}
