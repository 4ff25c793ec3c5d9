/* Header content that shows a title. */
package content

import android.content.Context
import android.view.View
import android.widget.TextView

class TitledContent(private val title: String) : ContentBase() {
    /**
     * Builds the body that ContentBase.createView puts above the button row. The padding is in
     * pixels: 24 on the left, top and right, and 8 below.
     */
    override fun createBody(ctx: Context): View = TextView(ctx).apply {
        text = title
        textSize = 18f
        setPadding(24, 24, 24, 8)
    }
}
