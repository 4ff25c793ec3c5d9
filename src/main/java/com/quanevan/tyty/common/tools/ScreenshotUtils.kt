// Renders views into bitmaps and saves them.
package com.quanevan.tyty.common.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

import androidx.core.widget.NestedScrollView

import java.io.File

object ScreenshotUtils {
    /** The whole scroll content on white, without its last extraHeight pixels (a bottom spacer), plus marginBottom. */
    @JvmStatic
    fun captureScrollView(scrollView: NestedScrollView?, extraHeight: Int, marginBottom: Int): Bitmap {
        val content = scrollView!!.getChildAt(0)
        val bitmap = Bitmap.createBitmap(content.width, content.height - extraHeight + marginBottom, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        content.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun saveBitmap(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat) {
        file.outputStream().use { bitmap.compress(format, 90, it) }
    }
}
