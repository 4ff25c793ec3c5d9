// Hosts PictureFrameSubView for one picture: loads the frames and backgrounds, switches between the two lists and returns buildResult as the screen's result.
package com.quanevan.tyty.inst.ui.homework.custom.dotask

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.quanevan.common.UI.activity.ActivityResult
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.apppages.model.PictureBgResponse
import com.quanevan.service.apppages.model.PictureFrameResponse
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.service.social.model.PluggableUnitBean
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.inst.R

/**
 * The screen's result is set only by btn_done; leaving any other way sets none, which Android
 * reports as RESULT_CANCELED.
 */
class PictureFrameActivity : BaseActivity() {
    companion object {
        /** The result Intent carries a PictureFrameResult (IntentUtils.getModel). */
        @JvmStatic
        fun start(activity: BaseActivity, dataId: String?, dataName: String?, dataKey: String?, units: ArrayList<PluggableUnitBean>, rotateAngle: Float, callback: ActivityResult.Callback) {
            // These extra keys must match the ones showPicker reads back; units travels as a
            // Serializable list and is cast back to ArrayList there.
            val intent = Intent(activity, PictureFrameActivity::class.java).putExtra("dataId", dataId).putExtra("dataName", dataName)
                .putExtra("dataKey", dataKey).putExtra("units", units).putExtra("rotateAngle", rotateAngle)
            activity.launchForResult(intent, callback)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_frame)
        // Backgrounds are requested only after the frames pass ResponseChecker.check, and the
        // picker is built only when both pass, so a failure in either leaves the container empty.
        ServiceHub.mediaService.getPictureFrames { frames, e ->
            if (ResponseChecker.check(this, frames, e, "")) {
                ServiceHub.mediaService.getPictureBgs { bgs, e2 ->
                    if (ResponseChecker.check(this, bgs, e2, "")) showPicker(frames.frames, bgs.backgrounds)
                }
            }
        }
    }

    /**
     * Silences the warning for the unchecked cast of the units extra to
     * ArrayList<PluggableUnitBean>.
     */
    @Suppress("UNCHECKED_CAST")
    private fun showPicker(frames: List<PictureFrameResponse.PictureFrameBean>, bgs: List<PictureBgResponse.PictureBgBean>) {
        // A missing rotateAngle extra gives 0f, an unturned picture.
        val picker = PictureFrameSubView(this, intent.getStringExtra("dataId"), intent.getStringExtra("dataName"), intent.getStringExtra("dataKey"),
            false, intent.getSerializableExtra("units") as ArrayList<PluggableUnitBean>, frames, bgs, intent.getFloatExtra("rotateAngle", 0f))
        findViewById<ViewGroup>(R.id.picture_container).addView(picker.contentView)
        findViewById<View>(R.id.btn_frames).setOnClickListener { picker.switchAdapter(false) }
        findViewById<View>(R.id.btn_bgs).setOnClickListener { picker.switchAdapter(true) }
        findViewById<View>(R.id.btn_done).setOnClickListener {
            // The result is built at the moment of the tap, so it carries every choice made on the
            // picker until then.
            setResult(RESULT_OK, Intent().also { IntentUtils.putModel(it, picker.buildResult()) })
            finish()
        }
    }
}
