// Host of ClockInDetailsSubView: the clock-in report of one share, from its start to the final end day.
package com.quanevan.tyty.inst.ui.homework

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.social.model.SShareAssignment

class ClockInDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shareAssignment = intent.getSerializableExtra("shareAssignment") as SShareAssignment
        val finalEndDay = intent.getStringExtra("finalEndDay")!!
        val subView = ClockInDetailsSubView(this, shareAssignment, finalEndDay)
        setContentView(subView.contentView)
        subView.loadData(true, shareAssignment.startDateTime, finalEndDay)
    }

    companion object {
        /** finalEndDay: the last day to report, e.g. today for a running task or its end day. */
        @JvmStatic
        fun start(context: Context, shareAssignment: SShareAssignment, finalEndDay: String) {
            val intent = Intent(context, ClockInDetailsActivity::class.java)
            intent.putExtra("shareAssignment", shareAssignment)
            intent.putExtra("finalEndDay", finalEndDay)
            context.startActivity(intent)
        }
    }
}
