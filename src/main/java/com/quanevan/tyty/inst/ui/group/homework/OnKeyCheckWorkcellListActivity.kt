// One-key check list of a share: the submissions the check left waiting for the teacher; confirming them returns RESULT_OK.
package com.quanevan.tyty.inst.ui.group.homework

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.quanevan.common.UI.activity.ActivityResult
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.tyty.inst.R

class OnKeyCheckWorkcellListActivity : BaseActivity() {
    /**
     * Read lazily, so the Intent is only touched once the activity exists; start() puts the value
     * there.
     */
    private val shareId by lazy { intent.getStringExtra("shareId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_key_check_workcell_list)
        val title = intent.getStringExtra("title")
        // A null or empty title falls back to the default clock_check_list_title string.
        findView<TextView>(R.id.tv_title).text = if (title.isNullOrEmpty()) getString(R.string.clock_check_list_title) else title
        findView<TextView>(R.id.tv_confirm).setOnClickListener { confirm() }
        showLoading()
        ServiceHub.socialService.getOneKeyCheckList(shareId) { response, e ->
            hideLoading()
            if (ResponseChecker.check(this, response, e, getString(R.string.tst_q_qiu))) {
                // Each row shows "nickname  date"; the list is set only when loading succeeds, and
                // otherwise stays empty.
                findView<ListView>(R.id.lv_records).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                    response.records.map { "${it.nickname}  ${it.date}" })
            }
        }
    }

    private fun confirm() {
        showLoading()
        ServiceHub.socialService.confirmOneKeyCheck(shareId) { response, e ->
            hideLoading()
            if (ResponseChecker.check(this, response, e, getString(R.string.clock_confirm))) {
                // RESULT_OK is set only after a confirm the backend accepted; a failed confirm
                // leaves the screen open so the user can retry.
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        /** title may be empty for the default one; callback runs when the list returns, confirmed or not. */
        @JvmStatic
        fun start(activity: BaseActivity, shareId: String?, title: String?, callback: ActivityResult.Callback) {
            // Both values go into the Intent even when null, and launchForResult reports back to
            // the callback whatever result the screen ends with.
            val intent = Intent(activity, OnKeyCheckWorkcellListActivity::class.java)
            intent.putExtra("shareId", shareId)
            intent.putExtra("title", title)
            activity.launchForResult(intent, callback)
        }
    }
}
