// The settlement page at the end of a shared word task: how many days the user has studied words.
package com.quanevan.tyty.inst.ui.memorizeWords

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.inst.R

class WordsSettlementActivity : BaseActivity() {
    companion object {
        fun start(activity: BaseActivity, days: Int) {
            activity.startActivity(Intent(activity, WordsSettlementActivity::class.java).putExtra("days", days))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_words_settlement)
        findViewById<TextView>(R.id.tv_days).text = getString(R.string.words_settlement_days, intent.getIntExtra("days", 0))
        findViewById<View>(R.id.btn_close).setOnClickListener { finish() }
    }
}
