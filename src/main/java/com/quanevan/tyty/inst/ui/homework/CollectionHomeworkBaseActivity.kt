/*
 * Frame of the homework-collection screen: the record / collection / file tabs (indices 3, 4, 6),
 * the list area, the selection count ("achievement"), and the remark and submit bar. It reads the
 * homework arguments from the Intent, loads once created, and in add-to-set mode returns the
 * submitted ids ("ids") to its caller. Subclasses fill the list through the open hooks.
 */
package com.quanevan.tyty.inst.ui.homework

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.inst.R
import toast.ToastUtil

open class CollectionHomeworkBaseActivity : BaseActivity() {
    class HomeworkArgs(
        val group: Boolean, val grade: String?, val level: String?,
        val duration: String?, val workcellCollectorId: String?, val addToSet: Boolean
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_collection_homework)
        val args = getHomeworkArgs()
        if (!args.group) title = listOfNotNull(args.grade, args.level, args.duration).joinToString(" · ")
        mapOf(R.id.group_tab_record to 3, R.id.group_tab_collection to 4, R.id.group_tab_file to 6).forEach { (id, index) ->
            findViewById<View>(id).setOnClickListener { onTabSelected(index) }
        }
        findViewById<View>(R.id.group_submit).setOnClickListener {
            submitHomework(findViewById<EditText>(R.id.group_remark).text.toString())
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        onTabSelected(3)
        refreshData()
    }

    fun getHomeworkArgs() = HomeworkArgs(
        intent.getBooleanExtra("is_group", false), intent.getStringExtra("grade"), intent.getStringExtra("level"),
        intent.getStringExtra("duration"), intent.getStringExtra("workcellCollectorId"),
        intent.getBooleanExtra("isAddActivityToSet", false)
    )

    open fun onTabSelected(tabIndex: Int) {}
    open fun setSubViewMode(show: Boolean) {}
    open fun refreshData() {}
    open fun onRefreshComplete() {}
    open fun submitHomework(remark: String?) {}
    open fun setCollectionVisible(visible: Boolean) {}
    open fun setSubmitEnabled(enabled: Boolean) {}
    open fun getSelectedIds(): ArrayList<String> = ArrayList()
    open fun getSelectedCount(): Int = 0

    fun setRecordChecked(checked: Boolean) { findViewById<RadioButton>(R.id.group_tab_record).isChecked = checked }
    fun setCollectionChecked(checked: Boolean) { findViewById<RadioButton>(R.id.group_tab_collection).isChecked = checked }
    fun setFileChecked(checked: Boolean) { findViewById<RadioButton>(R.id.group_tab_file).isChecked = checked }

    fun getSubViewLayout(): View? = findViewById(R.id.group_sub_view_layout)
    fun getSubmitLayout(): View? = findViewById(R.id.group_submit_layout)
    fun getAchievementLayout(): View? = findViewById(R.id.group_achievement_layout)
    fun getFileLayout(): View? = findViewById(R.id.group_file_layout)
    fun getFileOptionLayout(): View? = findViewById(R.id.group_tab_file)

    /** Called by the list when its selection changes. */
    fun onSelectionChanged() {
        setSubmitEnabled(getSelectedCount() > 0)
        findViewById<TextView>(R.id.group_achievement_layout).text = getString(R.string.group_selected_count, getSelectedCount())
    }

    /** Called by the list once the backend took the ids. */
    fun onSubmitted(ids: ArrayList<String>) {
        if (getHomeworkArgs().addToSet) {
            setResult(RESULT_OK, Intent().putStringArrayListExtra("ids", ids))
            finish()
        } else {
            ToastUtil.show(this, R.string.group_submitted)
            refreshData()
        }
    }
}
