/* Badge background of a task type: an outline in the type's own colour. */
package com.quanevan.tyty.common.model.bookview.task

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.quanevan.service.media.model.eTaskType
import resources.ResUtil

object TaskTypeStyles {
    @JvmStatic
    fun background(type: eTaskType): Drawable = GradientDrawable().apply {
        cornerRadius = 8f
        setStroke(2, ResUtil.getColor(type.colorResId))
    }
}
