// Asks before a word is marked as mastered; the confirm button runs the caller's listener.
package com.quanevan.tyty.inst.ui.memorizeWords

import android.app.Dialog
import android.content.Context
import android.view.View
import com.quanevan.tyty.inst.R

class MasterWordDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_master_word)
        findViewById<View>(R.id.btn_master_cancel).setOnClickListener { dismiss() }
    }

    fun setOnConfirmClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.btn_master_confirm).setOnClickListener(listener)
    }
}
