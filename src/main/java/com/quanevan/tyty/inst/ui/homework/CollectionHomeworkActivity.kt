/*
 * Opens the homework-collection screen and forwards nearly all of its base-class hooks to a
 * single, lazily created CollectionHomeworkSubView. onCreate first hides or shows layouts
 * according to the configured subject, then binds the homework arguments to the sub view. Tab
 * selection, refresh, submit and selection queries all pass through that same sub view instance.
 * The companion functions launch the screen in group mode, individual mode or add-to-set mode by
 * putting string-keyed extras on the intent.
 */
package com.quanevan.tyty.inst.ui.homework

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quanevan.common.UI.activity.ActivityResult
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.social.model.ePubTempStatus
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.inst.ui.course.remark.CollectionHomeworkSubView

import utils.ViewUtil

class CollectionHomeworkActivity : CollectionHomeworkBaseActivity() {
    /**
     * Lazy, so the sub view is created on first access, after the activity exists. Every override
     * below reuses this one instance.
     */
    private val subView by lazy { CollectionHomeworkSubView(this) }

    /**
     * Only tab indices 3, 4 and 6 do anything; any other index falls through the when with no
     * effect. Tabs 3 and 6 both switch into sub-view mode and differ only in which option is
     * checked, while 4 shows the collection instead.
     */
    override fun onTabSelected(tabIndex: Int) {
        when (tabIndex) {
            3 -> {
                setSubViewMode(true)
                setRecordChecked(true)
            }
            4 -> {
                setCollectionVisible(true)
                setCollectionChecked(true)
            }
            6 -> {
                setSubViewMode(true)
                setFileChecked(true)
            }
        }
    }

    /**
     * Showing is left entirely to the sub view. Hiding also hides the layout from
     * getSubViewLayout, so passing false collapses both.
     */
    override fun setSubViewMode(show: Boolean) {
        subView.setSubViewMode(show)
        if (!show) {
            ViewUtil.setVisible(getSubViewLayout(), false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The subject checks are exclusive and run in this order. Art hides the submit and
        // achievement layouts. Calligraphy hides the same two and also shows the file layouts.
        // Chinese hides only the achievement layout. Any other subject keeps the defaults. Each ?.
        // call skips a layout that is null.
        if (AppGlobals.appConfig.isArtSubject()) {
            getSubmitLayout()?.visibility = View.GONE
            getAchievementLayout()?.visibility = View.GONE
        } else if (AppGlobals.appConfig.isCalligraphySubject()) {
            getSubmitLayout()?.visibility = View.GONE
            getAchievementLayout()?.visibility = View.GONE
            getFileLayout()?.visibility = View.VISIBLE
            getFileOptionLayout()?.visibility = View.VISIBLE
        } else if (AppGlobals.appConfig.isChineseSubject()) {
            getAchievementLayout()?.visibility = View.GONE
        }
        // Runs after super.onCreate and after the visibility setup, so getHomeworkArgs reads from
        // an initialised activity.
        subView.bindArgs(getHomeworkArgs())
    }

    override fun refreshData() {
        subView.refreshData()
    }

    override fun onRefreshComplete() {
        subView.onRefreshComplete()
    }

    /**
     * The ids come from the sub view's own selection, so the remark and the current selection are
     * submitted together.
     */
    override fun submitHomework(remark: String?) {
        subView.submitHomework(remark, getSelectedIds())
    }

    override fun setCollectionVisible(visible: Boolean) {
        subView.setCollectionVisible(visible)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        subView.setSubmitEnabled(enabled)
    }

    override fun getSelectedIds(): ArrayList<String> {
        return subView.getSelectedIds()
    }

    override fun getSelectedCount(): Int {
        return subView.getSelectedCount()
    }

    companion object {
        @JvmStatic
        fun startGroupHomework(activity: Activity) {
            activity.startActivity(Intent(activity, CollectionHomeworkActivity::class.java).apply {
                putExtra("is_group", true)
            })
        }

        /**
         * Individual mode sets is_group to false and stores each argument under its own key; null
         * arguments are put as they are.
         */
        fun startHomework(
            activity: Activity,
            grade: String?,
            level: String?,
            duration: String?,
            tempStatus: ePubTempStatus?,
            workcellCollectorId: String?
        ) {
            activity.startActivity(Intent(activity, CollectionHomeworkActivity::class.java).apply {
                putExtra("is_group", false)
                putExtra("grade", grade)
                putExtra("level", level)
                putExtra("duration", duration)
                putExtra("tempStatus", tempStatus)
                putExtra("workcellCollectorId", workcellCollectorId)
            })
        }

        /**
         * Uses the same group flag but starts the screen for a result through BaseActivity.
         * isAddActivityToSet marks the add-to-set flow, and the listener receives the result.
         */
        fun startAddToSet(activity: BaseActivity, workcellCollectorId: String?,listener : ActivityResult.Callback) {
            activity.launchForResult(Intent(activity, CollectionHomeworkActivity::class.java).apply {
                putExtra("is_group", true)
                putExtra("isAddActivityToSet", true)
                putExtra("workcellCollectorId",workcellCollectorId)
            }, listener)
        }
    }
}
