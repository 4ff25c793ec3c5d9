// Bitmap helpers: copying a saved image into the gallery.
package com.quanevan.tyty.common.model.cache.bitmap

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore

import java.io.File

object BitmapUtils {
    /** Inserts the JPEG at path into MediaStore; returns the gallery uri, or null when the file can't be copied. */
    @JvmStatic
    fun insertImageToGallery(context: Context, path: String): String? = try {
        val file = File(path)
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        context.contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        uri.toString()
    } catch (e: Exception) {
        null
    }
}
