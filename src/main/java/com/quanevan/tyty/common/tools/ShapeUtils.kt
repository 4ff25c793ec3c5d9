/* Plain shapes built in code. */
package com.quanevan.tyty.common.tools

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import resources.ResUtil

object ShapeUtils {
    /** A filled rounded rectangle; colorRes is a colour resource id. */
    @JvmStatic
    fun roundRect(radius: Int, colorRes: Int): Drawable = GradientDrawable().apply {
        cornerRadius = radius.toFloat()
        setColor(ResUtil.getColor(colorRes))
    }
}
