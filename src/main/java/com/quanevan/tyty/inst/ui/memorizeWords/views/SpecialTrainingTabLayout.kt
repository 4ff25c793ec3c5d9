// One category tab of SpecialTrainingActivity: a number over a title, drawn differently while selected.
package com.quanevan.tyty.inst.ui.memorizeWords.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.quanevan.tyty.inst.R

class SpecialTrainingTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * The number is drawn at 20sp, larger than the title, which keeps the default text size.
     */
    private val numberView = TextView(context).apply { textSize = 20f }
    private val titleView = TextView(context)

    /**
     * Has no field of its own: it reads and writes numberView's text directly. It reads "" until a
     * number is set.
     */
    var number: String
        get() = numberView.text.toString()
        set(value) {
            numberView.text = value
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(numberView)
        addView(titleView)
        // Every tab starts unselected, with the normal background.
        setSelect(false)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * Keeps the View's selected state and the background drawable in step. isSelect reads that
     * same selected state back.
     */
    fun setSelect(select: Boolean) {
        isSelected = select
        setBackgroundResource(if (select) R.drawable.words_tab_selected else R.drawable.words_tab_normal)
    }

    fun isSelect() = isSelected
}
