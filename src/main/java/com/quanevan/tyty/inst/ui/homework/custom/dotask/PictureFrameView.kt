// Shows a picture over an optional background, inside an optional frame (side image plus corner image), turned by a rotation angle.
package com.quanevan.tyty.inst.ui.homework.custom.dotask

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.quanevan.tyty.common.app.AppGlobals

/**
 * Children draw in the order they are added, so the background lies under the side image, the
 * picture over the side image, and the corner image on top of all.
 */
class PictureFrameView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val bgView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val sideView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
    private val picture = ImageView(context)
    private val cornerView = ImageView(context)
    private var name: String? = null

    init {
        // Density is cut to a whole number before scaling, so a density of 2.75 gives 2 * 24 = 48
        // pixels and 1.5 gives 24.
        val inset = resources.displayMetrics.density.toInt() * 24
        addView(bgView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(sideView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { setMargins(inset, inset, inset, inset) })
        // The picture sits two insets from each edge and the side image one, leaving a band one
        // inset wide where the side image shows around the picture; the corner image is a square
        // two insets wide at the FrameLayout's default top-left place.
        addView(picture, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { setMargins(2 * inset, 2 * inset, 2 * inset, 2 * inset) })
        addView(cornerView, LayoutParams(2 * inset, 2 * inset))
    }

    /**
     * Only the picture view turns; the background, side and corner images stay upright.
     */
    val rotateRotationAngle: Float
        get() = picture.rotation

    fun setRotateRotationAngle(angle: Float) {
        picture.rotation = angle
    }

    /** A reset picture starts unturned. */
    fun setResetFlg(reset: Boolean?) {
        // null and false keep the current angle.
        if (reset == true) setRotateRotationAngle(0f)
    }

    /** dataKey is the picture's URL. */
    fun setData(dataId: String?, dataName: String?, dataKey: String?) {
        name = dataName
        AppGlobals.imageLoader.display(dataKey, picture, 0)
    }

    fun setNoBian() {
        sideView.visibility = GONE
        cornerView.visibility = GONE
    }

    fun setShowBian() {
        sideView.visibility = VISIBLE
        cornerView.visibility = VISIBLE
    }

    fun setBian(sideUrl: String, cornerUrl: String, callback: (Boolean) -> Unit) {
        AppGlobals.imageLoader.display(sideUrl, sideView, 0)
        AppGlobals.imageLoader.display(cornerUrl, cornerView, 0)
        // The callback gets true right after both display calls return, whatever the images turn
        // out to be; making the frame visible is left to setShowBian.
        callback(true)
    }

    fun setNoBg() {
        bgView.visibility = GONE
    }

    fun setBgView(url: String) {
        bgView.visibility = VISIBLE
        AppGlobals.imageLoader.display(url, bgView, 0)
    }

    /**
     * Each call adds 90 degrees without wrapping, so four calls leave 360, which looks the same as
     * 0.
     */
    fun rotate() = setRotateRotationAngle(picture.rotation + 90f)

    /** The framed picture keeps the picture's name. */
    fun frameName(): String = name ?: ""
}
