/*
 * Header content of a screen: a body above a row of buttons. It holds no Context, so its view is
 * made when a screen attaches it (ViewBaseActivity.attachContent calls createView).
 */
package content

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

abstract class ContentBase {
    private lateinit var buttons: LinearLayout

    protected abstract fun createBody(ctx: Context): View

    fun createView(ctx: Context): View = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        addView(createBody(ctx))
        buttons = LinearLayout(ctx).apply { gravity = Gravity.END }
        addView(buttons)
    }

    fun addButton(stringRes: Int): View = Button(buttons.context).apply {
        setText(stringRes)
        buttons.addView(this)
    }
}
