/*
 * Checking one homework: its task items from the backend, one CheckHomeworkDetailViewHolder row
 * each. A row opens CheckHomeworkDetailActivity with the homework's DataItem and that task's media.
 */
package com.quanevan.tyty.inst.ui.group.homework

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.social.model.SHomeworkTask
import com.quanevan.tyty.common.model.bookview.task.TaskItem
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.group.homework.status.CheckHomeworkDetailActivity
import com.quanevan.tyty.inst.ui.group.homework.status.CheckHomeworkDetailViewHolder

/**
 * Shows the tasks of the DataItem passed through start(). Tapping a task stores that task's media
 * URL in the item and then opens the detail screen with it.
 */
class CheckHomeworkNewActivity : BaseActivity() {
    private lateinit var item: DataItem
    private val tasks = ArrayList<SHomeworkTask>()

    private val adapter = object : RecyclerView.Adapter<CheckHomeworkDetailViewHolder>() {
        // viewType is handed to the holder as is; since the adapter does not override
        // getItemViewType, it is always 0.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CheckHomeworkDetailViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: CheckHomeworkDetailViewHolder, position: Int) {
            // Each task is turned into a fresh TaskItem at every bind, so the holder is never
            // given shared state.
            holder.bindItem(toTaskItem(tasks[position]))
            // The task is looked up again at click time, using the position captured at bind, so
            // the tasks list must not change while its rows are still on screen.
            holder.itemView.setOnClickListener { openTask(tasks[position]) }
        }

        override fun getItemCount() = tasks.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the DataItem fails if the extra is missing, so this screen expects to be opened
        // through start().
        item = intent.getSerializableExtra(EXTRA_DATA) as DataItem
        title = item.title
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
        showLoading()
        ServiceHub.socialService.getHomeworkTasks(item.id) { resp, ex ->
            hideLoading()
            if (ResponseChecker.check(this, resp, ex, getString(R.string.tst_q_qiu))) {
                // Tasks are appended with no clear first, which is correct only because they are
                // loaded once, here in onCreate.
                tasks.addAll(resp.tasks)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Copies the task's counters into the element: answered, checked and commented, each against
     * its total. For example, 3 and 10 would be shown as 3 of 10.
     */
    private fun toTaskItem(task: SHomeworkTask) = TaskItem().apply {
        coverUrl = task.coverUrl
        taskType = task.taskType
        locked = task.locked
        video = task.hasVideo
        element.task.title = task.title
        element.checkOnly = task.onlyCheck
        element.answerNum = task.answerNum
        element.answerTotal = task.answerTotal
        element.checkNum = task.checkNum
        element.checkTotal = task.checkTotal
        element.commentNum = task.commentNum
        element.commentTotal = task.commentTotal
    }

    private fun openTask(task: SHomeworkTask) {
        // Sets mediaUrl on the shared item, so each tap replaces the value the previous tap left.
        item.mediaUrl = task.mediaUrl
        startActivity(Intent(this, CheckHomeworkDetailActivity::class.java).putExtra(CheckHomeworkDetailActivity.EXTRA_DATA, item))
    }

    companion object {
        private const val EXTRA_DATA = "data"

        @JvmStatic
        fun start(activity: BaseActivity, item: DataItem) {
            activity.startActivity(Intent(activity, CheckHomeworkNewActivity::class.java).putExtra(EXTRA_DATA, item))
        }
    }
}
