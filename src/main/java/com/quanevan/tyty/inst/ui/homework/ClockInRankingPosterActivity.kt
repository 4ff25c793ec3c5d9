/*
 * Shows a check-in ranking poster for one share id and can save the whole scrolled poster as a
 * JPEG in the gallery. The companion `type` picks the mode. Daily mode (0) asks for one day's
 * report and fills a single-day list, moving any check-ins past the 30th into a two-column grid
 * below. Report mode (1) asks for a start-to-end range and fills a per-user report list.
 * `onCreate` must bind the views and adapters in `initView` before `loadRanking`'s callback writes
 * into them, and every view lookup goes through `findCachedView`.
 */
package com.quanevan.tyty.inst.ui.homework

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.social.eAssignmentReportType
import com.quanevan.service.social.model.AssignmentReportResponse
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.common.model.cache.bitmap.BitmapUtils
import com.quanevan.tyty.common.tools.ScreenshotUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInAllDayRankingAdapter
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInNotToListAdapter
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInSingleDayRankingAdapter
import com.zhy.autolayout.AutoFrameLayout

import java.io.File
import java.util.UUID

import resources.ResUtil

import toast.ToastUtil

import tracking.ClickTracker

import timeutil.TimeUtils
import dates.DateTextUtils

import utils.ViewUtil

/**
 *  描述：日打卡，周报打卡  排行海报图
 */
class ClockInRankingPosterActivity : BaseActivity() {

    /**
     * Extras are read lazily on first use, so a missing string becomes empty and a missing
     * `currentIndex` becomes 0.
     */
    private val mShareId by lazy { intent.getStringExtra("shareId") ?: "" }
    private val mActivityName by lazy { intent.getStringExtra("activityName") ?: "" }
    private val mCurrentIndex by lazy { intent.getIntExtra("currentIndex", 0) }
    private val mCurrentDate by lazy { intent.getStringExtra("currentDate") ?: "" }
    private val mTotalDay by lazy { intent.getStringExtra("totalDay") ?: "" }
    private val mStartDay by lazy { intent.getStringExtra("startDay") ?: "" }
    private val mEndDay by lazy { intent.getStringExtra("endDay") ?: "" }
    /**
     * With page 0 and a limit of `Integer.MAX_VALUE`, the whole list comes back in one request,
     * and nothing here ever changes either value.
     */
    private var pageIndex = 0

    /**
     * Scrolled distance at which the title bar becomes fully opaque; `updateTitleAlpha` divides
     * `scrollY` by it.
     */
    private val mAlphaDistance by lazy { AppGlobals.shared.screenAdapter.get().scale(100) }
    /**
     * Extra bottom margin passed to `captureScrollView` when the poster is saved.
     */
    private val mMarginBottom by lazy { AppGlobals.shared.screenAdapter.get().scale(20) }
    private var pageLimit: Int = Integer.MAX_VALUE

    /**
     * All three adapters start without data and get their lists only through `setNewData` in
     * `loadRanking`.
     */
    private val mSingleDayAdapter by lazy { ClockInSingleDayRankingAdapter(null) }
    private val mAllDayAdapter by lazy { ClockInAllDayRankingAdapter(null) }
    private val mNotToListAdapter by lazy { ClockInNotToListAdapter(null) }

    //=============== 生命周期函数 ==================================
    override fun onCreate(savedInstanceState: Bundle?) {
        // `initView` runs before `loadRanking` because the response callback fills adapters that
        // must already be attached and toggles views that must already be found.
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", 0)
        setContentView(R.layout.activity_clock_in_ranking_poster)
        initView()
        loadRanking()
    }


    /**
     * Dates in the current year show month and day only; other years add a two-digit year with
     * unpadded month and day.
     */
    private fun formatCurrentDate(): String {
        return if (TimeUtils.isThisYear(mCurrentDate)) {
            DateTextUtils.format(mCurrentDate, "MM月dd日")
        } else {
            DateTextUtils.format(mCurrentDate, "yy年M月d日")
        }
    }


    /**
     * 加载排行榜数据
     */
    private fun loadRanking() {
        // Each response callback hides this dialog first, whichever branch it then takes.
        showLoading()
        if (type == 0) {
            // Daily mode passes `mCurrentDate` as both start and end, so the report covers that
            // one day.
            ServiceHub.socialService.getAssignmentReport(mShareId, eAssignmentReportType.daily, pageIndex, pageLimit, mCurrentDate, mCurrentDate) { data, e ->
                hideLoading()
                // On a failed check this falls to the last `else`, which shows zero counts and an
                // empty checked-in list.
                if (ResponseChecker.check(getBaseActivity(), data, e, ResUtil.getString(R.string.tst_q_qiu), false)) {
                    if (data.dailyAssignmentStatus.isNotEmpty()) {
                        val dailyStatus = data.dailyAssignmentStatus[0]
                        val dailyAssignmentList = java.util.ArrayList<AssignmentReportResponse.DailyAssignmentStatusDTO>()
                        val reportList = java.util.ArrayList<AssignmentReportResponse.UserAssignmentReportsDTO>()
                        // 条目类型：2 未打卡人数，3 未打卡用户，1 已打卡人数，0 已打卡用户
                        dailyAssignmentList.add(AssignmentReportResponse.DailyAssignmentStatusDTO(dailyStatus.uncheckInUserSize, 2))
                        dailyAssignmentList.add(AssignmentReportResponse.DailyAssignmentStatusDTO(dailyStatus.uncheckInUsers, 3))
                        dailyAssignmentList.add(AssignmentReportResponse.DailyAssignmentStatusDTO(dailyStatus.checkInUserSize, 1))
                        // Only the first 30 checked-in users stay in the ranking card. For
                        // example, 45 users give a type-0 item holding `subList(0, 30)` and 15
                        // grid entries from `subList(30, 45)`. The card then gets all four corners
                        // rounded, `mBgView` is hidden and the grid container is shown.
                        if (dailyStatus.checkInUsers != null && dailyStatus.checkInUsers.size > 30) {
                            val userDtoList = dailyStatus.checkInUsers.subList(0, 30)
                            dailyAssignmentList.add(AssignmentReportResponse.DailyAssignmentStatusDTO(userDtoList, 0))
                            addUserReports(reportList, dailyStatus.checkInUsers.subList(30, dailyStatus.checkInUsers.size))
                            ViewUtil.setRoundBackground(findCachedView<RecyclerView>(R.id.mRecyclerView),
                                ResUtil.getColor(R.color.ls_color_white), ResUtil.getColor(R.color.ls_color_white),
                                AppGlobals.shared.screenAdapter.get().scale(20))
                            findCachedView<View>(R.id.mBgView)!!.visibility = View.INVISIBLE
                            findCachedView<AutoFrameLayout>(R.id.mUnListRoot)!!.visibility = View.VISIBLE
                        } else {
                            // With 30 or fewer users (or a null list) the grid stays `GONE`, and
                            // `mNotToListAdapter` gets the empty `reportList` on the next lines.
                            dailyAssignmentList.add(AssignmentReportResponse.DailyAssignmentStatusDTO(dailyStatus.checkInUsers, 0))
                            findCachedView<View>(R.id.mBgView)!!.visibility = View.VISIBLE
                            findCachedView<AutoFrameLayout>(R.id.mUnListRoot)!!.visibility = View.GONE
                        }
                        mSingleDayAdapter.setNewData(dailyAssignmentList)
                        mNotToListAdapter.setNewData(reportList)
                    } else {
                        // An empty status list gives only the two "0" count items and an empty
                        // checked-in list, with no type-3 item. The visibility of `mBgView` and
                        // `mUnListRoot` is left as it was.
                        val dailyAssignmentList = ArrayList<AssignmentReportResponse.DailyAssignmentStatusDTO>()
                        dailyAssignmentList.add(AssignmentReportResponse.DailyAssignmentStatusDTO("0", 2))
                        dailyAssignmentList.add(AssignmentReportResponse.DailyAssignmentStatusDTO("0", 1))
                        dailyAssignmentList.add(AssignmentReportResponse.DailyAssignmentStatusDTO(ArrayList<AssignmentReportResponse.UsersDTO>(), 0))
                        mSingleDayAdapter.setNewData(dailyAssignmentList)
                    }
                } else {
                    val dailyAssignmentList = ArrayList<AssignmentReportResponse.DailyAssignmentStatusDTO>()
                    dailyAssignmentList.add(AssignmentReportResponse.DailyAssignmentStatusDTO("0", 2))
                    dailyAssignmentList.add(AssignmentReportResponse.DailyAssignmentStatusDTO("0", 1))
                    dailyAssignmentList.add(AssignmentReportResponse.DailyAssignmentStatusDTO(ArrayList<AssignmentReportResponse.UsersDTO>(), 0))
                    mSingleDayAdapter.setNewData(dailyAssignmentList)
                }
            }
        } else {
            // Report mode asks for the `mStartDay`..`mEndDay` range, and the callback does the
            // same dialog and response handling as daily mode.
            ServiceHub.socialService.getAssignmentReport(mShareId, eAssignmentReportType.report, pageIndex, pageLimit, mStartDay, mEndDay) { data, e ->
                hideLoading()
                if (ResponseChecker.check(getBaseActivity(), data, e, ResUtil.getString(R.string.tst_q_qiu), false)) {
                    if (data.userAssignmentReports.isNotEmpty()) {
                        val userAssignmentReportList = java.util.ArrayList<AssignmentReportResponse.UserAssignmentReportsDTO>()
                        // 1：标题条目
                        userAssignmentReportList.add(AssignmentReportResponse.UserAssignmentReportsDTO(1, (data.userAssignmentReports == null || data.userAssignmentReports.size == 0)))
                        userAssignmentReportList.addAll(data.userAssignmentReports)
                        mAllDayAdapter.setNewData(userAssignmentReportList)
                        findCachedView<View>(R.id.mBgView)!!.visibility = View.VISIBLE
                        findCachedView<AutoFrameLayout>(R.id.mUnListRoot)!!.visibility = View.GONE
                    } else {
                        // With an empty or failed response the adapter gets only the header item,
                        // flagged empty.
                        val userAssignmentReportList = ArrayList<AssignmentReportResponse.UserAssignmentReportsDTO>()
                        userAssignmentReportList.add(AssignmentReportResponse.UserAssignmentReportsDTO(1, true))
                        mAllDayAdapter.setNewData(userAssignmentReportList)
                    }
                } else {
                    val userAssignmentReportList = ArrayList<AssignmentReportResponse.UserAssignmentReportsDTO>()
                    userAssignmentReportList.add(AssignmentReportResponse.UserAssignmentReportsDTO(1, true))
                    mAllDayAdapter.setNewData(userAssignmentReportList)
                }
            }
        }
    }

    /**
     * Wraps each user as a report item for the grid; a null or empty list adds nothing.
     */
    private fun addUserReports(reportList: ArrayList<AssignmentReportResponse.UserAssignmentReportsDTO>, userList: List<AssignmentReportResponse.UsersDTO>?) {
        if (!userList.isNullOrEmpty()) {
            for (dto in userList) {
                reportList.add(AssignmentReportResponse.UserAssignmentReportsDTO(dto))
            }
        }
    }


    private fun initView() {
        findCachedView<AppCompatImageView>(R.id.iv_back)?.setOnClickListener (::onBackClick)
        findCachedView<RecyclerView>(R.id.mRecyclerView)?.run {
            layoutManager = LinearLayoutManager(this@ClockInRankingPosterActivity)
            // `type` is read from the Intent in `onCreate` before this, so the adapter matches the
            // one `loadRanking` fills.
            adapter = if (type == 0) mSingleDayAdapter else mAllDayAdapter
            // Two corners get the scaled radius 20 and the other two get 0.
            ViewUtil.setCornerBackground(this, ResUtil.getColor(R.color.ls_color_white),
                AppGlobals.shared.screenAdapter.get().scale(20),
                AppGlobals.shared.screenAdapter.get().scale(20), 0, 0)
        }
        findCachedView<RecyclerView>(R.id.mUnListRecyclerView)?.run {
            // The grid is two columns wide and shows the users cut off by the 30-user limit in
            // `loadRanking`.
            layoutManager = GridLayoutManager(this@ClockInRankingPosterActivity, 2)
            adapter = mNotToListAdapter
            ViewUtil.setRoundBackground(this, ResUtil.getColor(R.color.ls_color_white), ResUtil.getColor(R.color.ls_color_white),
                AppGlobals.shared.screenAdapter.get().scale(20))
            setPadding(AppGlobals.shared.screenAdapter.get().scale(45), AppGlobals.shared.screenAdapter.get().scale(72),
                AppGlobals.shared.screenAdapter.get().scale(45), AppGlobals.shared.screenAdapter.get().scale(20))
        }
        findCachedView<TextView>(R.id.mTvDates)?.text = TimeUtils.formatDateRange(mStartDay, mEndDay)
        findCachedView<TextView>(R.id.mTvActivityName)?.text = mActivityName
        findCachedView<TextView>(R.id.mTvTopTitle)?.text = mActivityName
        // For example, on the 3rd of 21 days in the current year this reads "03月05日（3/21天）".
        findCachedView<TextView>(R.id.mTvTopTips)?.text = "${formatCurrentDate()}（$mCurrentIndex/${mTotalDay}天）"
        // The day/progress tip is only shown in daily mode; report mode keeps its space but hides
        // it.
        findCachedView<TextView>(R.id.mTvTopTips)!!.visibility =if (type == 0) View.VISIBLE else View.INVISIBLE
        findCachedView<TextView>(R.id.mTvSavePhoto)?.setOnClickListener (::onSavePhotoClick)

        // The title string is a format filled with 30, the same cutoff `loadRanking` applies.
        val title  = ResUtil.getString(if (type == 0)R.string.title_mrsb_out_30 else R.string.title_hdsb_out_30)
        val outString = String.format(title, 30)
        findCachedView<TextView>(R.id.mTvUnListTitle)?.text = outString
        // Fires on every scroll change of the poster's scroll view, so the title alpha follows the
        // finger.
        findCachedView<NestedScrollView>(R.id.sc)!!.viewTreeObserver.addOnScrollChangedListener {
            updateTitleAlpha()
        }
        ResUtil.setImageResource(findCachedView<ImageView>(R.id.iv_bg), if(type == 0) R.drawable.iv_clock_in_ranking_top_bg2 else R.drawable.iv_clock_in_ranking_top_bg3)
    }


    //------------------------------------------------------------------------------------CallBack
    private fun onBackClick(view: View) {
        ClickTracker.onClick(view)
        finish()
    }

    private fun onSavePhotoClick(view: View) {
        ClickTracker.onClick(view)
        savePoster()
    }


    /**
     * Alpha is `scrollY / mAlphaDistance`, capped at 1. If the distance scales to 100, a scroll of
     * 40 gives 0.4, the top gives 0 (fully transparent) and anything past 100 gives 1.
     */
    private fun updateTitleAlpha() {
        val scroll = findCachedView<NestedScrollView>(R.id.sc)!!.scrollY.toDouble()
        val value = scroll / mAlphaDistance
        if (value >= 1) {
            findCachedView<View>(R.id.mTitleBg)?.setAlpha(1f)
            findCachedView<TextView>(R.id.mTvTopTitle)?.setAlpha(1f)
        } else {
            val floatValue = value.toFloat()
            findCachedView<View>(R.id.mTitleBg)?.setAlpha(floatValue)
            findCachedView<TextView>(R.id.mTvTopTitle)?.setAlpha(floatValue)

        }
    }


    private fun savePoster() {
        // The height of `mBottomEmptyView` is read on the UI thread before the background work
        // starts, and it goes into the capture along with `mMarginBottom`.
        val height = findCachedView<View>(R.id.mBottomEmptyView)!!.height
        showLoading()
        // A random UUID name means a file with this name will almost never exist already, so the
        // delete below rarely runs.
        val imageFile = File(AppGlobals.shared.imageDir, UUID.randomUUID().toString() + ".jpg")
        if (imageFile.exists()) {
            imageFile.delete()
        }
        // Capture and compression run on the shared executor; an exception is printed and marks
        // the save as failed.
        AppGlobals.shared.executor.execute {
            var saved = false
            try {
                val bitmap = ScreenshotUtils.captureScrollView(findCachedView<NestedScrollView>(R.id.sc), height, mMarginBottom)
                ScreenshotUtils.saveBitmap(imageFile, bitmap, Bitmap.CompressFormat.JPEG)
                saved = true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The `finally` block always returns to the UI thread to hide the dialog. Only a
                // saved file goes into the gallery; a failed capture or insert toasts the failure.
                runOnUiThread {
                    hideLoading()
                    val jpgPhotoPath = if (saved) BitmapUtils.insertImageToGallery(getBaseActivity(), imageFile.path) else null
                    if (jpgPhotoPath != null) {
                        ToastUtil.show(this, ResUtil.getString(R.string.messgae_tst_already_save_image))
                    } else {
                        ToastUtil.show(this, ResUtil.getString(R.string.message_tst_save_image_failed))
                    }
                }
            }
        }
    }

    //----- 跳转到页面的方法
    companion object {
        /**
         * A static value shared by every instance of this screen. `startReport` also puts it in the
         * Intent (a daily start leaves the default 0), and `onCreate` sets it from there, so a
         * screen rebuilt after its process was killed keeps its mode.
         */
        private var type: Int = 0  // 0：日报练习，1：周报练习

        /**
         * 启动页面
         */
        @JvmStatic
        fun startDaily(activity: Activity?, shareId: String?, activityName: String?,
                       currentIndex: Int?, currentDate: String?, totalDay: String?,
                       startDay: String?, endDay: String?) {
            // `startDaily` and `startReport` put the same extras and differ only in the `type`
            // they set.
            val intent = Intent(activity, ClockInRankingPosterActivity::class.java)
            intent.putExtra("shareId", shareId)
            intent.putExtra("activityName", activityName)
            intent.putExtra("currentIndex", currentIndex)
            intent.putExtra("currentDate", currentDate)
            intent.putExtra("totalDay", totalDay)
            intent.putExtra("startDay", startDay)
            intent.putExtra("endDay", endDay)
            activity?.startActivity(intent)
            type = 0

        }

        /**
         * 启动页面
         */
        fun startReport(activity: Activity?, shareId: String?, activityName: String?,
                        currentIndex: Int?, currentDate: String?, totalDay: String?,
                        startDay: String?, endDay: String?) {
            val intent = Intent(activity, ClockInRankingPosterActivity::class.java)
            intent.putExtra("shareId", shareId)
            intent.putExtra("activityName", activityName)
            intent.putExtra("currentIndex", currentIndex)
            intent.putExtra("currentDate", currentDate)
            intent.putExtra("totalDay", totalDay)
            intent.putExtra("startDay", startDay)
            intent.putExtra("endDay", endDay)
            intent.putExtra("type", 1)
            activity?.startActivity(intent)
            type = 1

        }
    }



    /**
     * Maps view ids to views already found, so repeated lookups in scroll and load callbacks skip
     * `findViewById`.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Looks up each id once and caches it only when it is found, so a missing view is searched for
     * again on later calls. Because `VT` is erased, the cast is not checked here, and a wrong type
     * only fails where the caller uses the result.
     */
    fun <VT> findCachedView(id: Int): VT? where VT : View {
        var ret = viewCache[id]
        if (ret == null) {
            ret = this.findViewById(id)
            if (ret != null) {
                viewCache[id] = ret
            }
        }
        return ret as? VT
    }
}
