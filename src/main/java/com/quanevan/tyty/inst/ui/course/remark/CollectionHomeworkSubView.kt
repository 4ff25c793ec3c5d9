/*
 * The list of the homework-collection screen: homework records from the backend as check boxes.
 * Records already in the set are checked and fixed; the collection tab shows only those. The
 * selected ids are submitted with a remark, and the screen is told of selection, load and submit.
 */
package com.quanevan.tyty.inst.ui.course.remark

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.social.model.SHomeworkRecord
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.homework.CollectionHomeworkBaseActivity
import utils.ViewUtil

/**
 * Draws one check box per homework record and keeps the ids the user picked in `selected`, a
 * LinkedHashSet so that each id appears once and the ids keep the order they were checked in.
 */
class CollectionHomeworkSubView(private val activity: CollectionHomeworkBaseActivity) {
    private val rows = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    private val records = ArrayList<SHomeworkRecord>()
    private val selected = LinkedHashSet<String>()
    private lateinit var args: CollectionHomeworkBaseActivity.HomeworkArgs
    private var collectionOnly = false

    fun bindArgs(args: CollectionHomeworkBaseActivity.HomeworkArgs) {
        // bindArgs must run before refreshData or submitHomework, which read the lateinit args;
        // each call adds one more ScrollView holding the same rows.
        this.args = args
        (activity.getSubViewLayout() as ViewGroup).addView(ScrollView(activity).apply { addView(rows) })
    }

    fun setSubViewMode(show: Boolean) {
        // Leaving or showing sub-view mode always brings back the full list, not just the records
        // already collected.
        collectionOnly = false
        ViewUtil.setVisible(activity.getSubViewLayout(), show)
        render()
    }

    fun setCollectionVisible(visible: Boolean) {
        collectionOnly = visible
        ViewUtil.setVisible(activity.getSubViewLayout(), true)
        render()
    }

    fun refreshData() {
        activity.showLoading()
        ServiceHub.socialService.getHomeworkCollection(args.workcellCollectorId, args.group) { resp, ex ->
            activity.hideLoading()
            if (ResponseChecker.check(activity, resp, ex, activity.getString(R.string.tst_q_qiu))) {
                records.clear()
                records.addAll(resp.records)
                // Drops every selection whose record is gone or now counts as collected, so the
                // submitted ids always match checkable rows.
                selected.retainAll(records.filter { !it.collected }.map { it.id }.toSet())
            }
            // Runs whether or not the load succeeded, so the screen can finish its refresh state
            // either way.
            activity.onRefreshComplete()
        }
    }

    fun onRefreshComplete() {
        render()
        activity.onSelectionChanged()
    }

    fun submitHomework(remark: String?, ids: ArrayList<String>) {
        activity.showLoading()
        ServiceHub.socialService.submitHomeworkCollection(args.workcellCollectorId, ids, remark) { resp, ex ->
            activity.hideLoading()
            if (ResponseChecker.check(activity, resp, ex, activity.getString(R.string.tst_q_qiu))) {
                // On success the selection is emptied, but nothing is redrawn here, so the boxes
                // stay as drawn until the next render.
                selected.clear()
                activity.onSubmitted(ids)
            }
        }
    }

    fun setSubmitEnabled(enabled: Boolean) {
        activity.findViewById<View>(R.id.group_submit).isEnabled = enabled
    }

    /**
     * Returns a copy in check order, so a caller can keep or change the list without touching the
     * live selection.
     */
    fun getSelectedIds() = ArrayList(selected)

    fun getSelectedCount() = selected.size

    private fun render() {
        // Rebuilds from scratch, so rows never pile up over repeated renders.
        rows.removeAllViews()
        for (r in records) {
            if (collectionOnly && !r.collected) continue
            rows.addView(CheckBox(activity).apply {
                // Null parts are skipped before joining, so title "A", a null nickname and date
                // "B" give "A  B".
                text = listOfNotNull(r.title, r.nickname, r.date).joinToString("  ")
                tag = r.id
                // The listener is attached only after isChecked is set, so drawing a row never
                // adds to or removes from the selection by itself.
                isChecked = r.collected || r.id in selected
                // Collected records stay ticked and disabled, so they can never join the
                // selection.
                isEnabled = !r.collected
                setOnCheckedChangeListener { _, checked ->
                    if (checked) selected.add(r.id) else selected.remove(r.id)
                    activity.onSelectionChanged()
                }
            })
        }
    }
}
