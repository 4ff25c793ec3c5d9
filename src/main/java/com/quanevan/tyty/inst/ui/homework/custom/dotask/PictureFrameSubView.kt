/*
 * Lets the user choose a frame and a background for a picture shown in a PictureFrameView, with
 * one horizontal RecyclerView that swaps between a frame adapter and a background adapter.
 * initViews restores earlier choices from the pluggable units passed in. It marks the matching
 * list item and applies that item's images. Item clicks then update the view, the cached image
 * URLs and the two units. buildResult gathers the URLs, frame name, rebuilt unit list and the
 * rotation angle. In both lists, position 0 means none.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.apppages.model.PictureBgResponse
import com.quanevan.service.apppages.model.PictureFrameResponse
import com.quanevan.service.apppages.model.ePictureContentType
import com.quanevan.service.apppages.model.eSubassemblyType
import com.quanevan.service.social.model.PluggableUnitBean
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.inst.R
import pictureframe.PictureFrameResult
import subview.BaseSubView

class PictureFrameSubView(
    activity: BaseActivity,
    private val dataId: String?,
    private val dataName: String?,
    private val dataKey: String?,
    private val resetFlg: Boolean?,
    pluggableUnitList: MutableList<PluggableUnitBean>,
    private val pictureFrames: List<PictureFrameResponse.PictureFrameBean>?,
    private val pictureBgs: List<PictureBgResponse.PictureBgBean>?,
    private val rotateAngle: Float?
) : BaseSubView<BaseView, BasePresenter<BaseView>>(activity, R.layout.layout_picture_view) {

    private lateinit var pictureAdapter: PictureFrameKAdapter
    private lateinit var pictureBgAdapter: PictureBgKAdapter

    /**
     * Lazy, so the starting angle is applied once, on first access; a null angle becomes 0.
     */
    private val pictureFrameView by lazy { findView<PictureFrameView>(R.id.picture_view).apply { setRotateRotationAngle(rotateAngle ?: 0f) } }

    /**
     * This is the caller's own list object, so refilling it in buildPluggableUnits also changes
     * the caller's list.
     */
    private var pluggableUnits = pluggableUnitList

    private val mRecycler by lazy { findView<RecyclerView>(R.id.bg_recycler) }

    private var bgMode = false

    /**
     * An empty string means no image of that kind; buildResult passes these values on unchanged.
     */
    private var sideImageUrl: String = ""
    private var cornerImageUrl: String = ""
    private var bgImageUrl: String = ""

    /**
     * These defaults are replaced in initViews when the passed list holds units of the matching
     * content type.
     */
    private var frameUnit: PluggableUnitBean = PluggableUnitBean()
    private var bgUnit: PluggableUnitBean = PluggableUnitBean()

    /**
     * Always yields exactly two entries, frame first and background second; any other or duplicate
     * units from the original list are dropped.
     */
    private fun buildPluggableUnits(): MutableList<PluggableUnitBean> {
        pluggableUnits.clear()
        pluggableUnits.add(frameUnit)
        pluggableUnits.add(bgUnit)

        return pluggableUnits
    }

    override fun initView() {
        pictureFrameView.setResetFlg(resetFlg)

        mRecycler.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        pictureAdapter = PictureFrameKAdapter()
        pictureBgAdapter = PictureBgKAdapter()
        mRecycler.adapter = pictureAdapter

        pictureAdapter.setOnItemClickListener { adapter, view, position ->
            onFrameItemClick(adapter, view, position)
        }

        pictureBgAdapter.setOnItemClickListener { adapter, view, position ->
            onBgItemClick(adapter, view, position)
        }

        // If several units share a content type, the last one wins.
        if (pluggableUnits.size > 0) {
            for (unit in pluggableUnits) {
                if (unit.contentType == ePictureContentType.PictureFrame) {
                    frameUnit = unit
                }
                if (unit.contentType == ePictureContentType.Background) {
                    bgUnit = unit
                }
            }
        }

        pictureFrameView.setData(dataId, dataName, dataKey)

        // Each setup call installs its own adapter, so this order leaves the frame list showing
        // until switchAdapter is called.
        setupBgAdapter(pictureBgs)
        setupFrameAdapter(pictureFrames)

        findView<ImageView>(R.id.iv_rotate).setOnClickListener {
            onRotateClick(it)
        }
    }

    /**
     * The adapters keep their own data and selection, so switching back and forth preserves the
     * marked items.
     */
    fun switchAdapter(bgMode: Boolean) {
        this.bgMode = bgMode
        if (bgMode) {
            mRecycler.adapter = pictureBgAdapter
        } else {
            mRecycler.adapter = pictureAdapter
        }
    }

    private fun onFrameItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        pictureAdapter.selectPosition(position)
        // The first item stands for no frame
        if (position == 0) {
            pictureFrameView.setNoBian()
            cornerImageUrl = ""
            sideImageUrl = ""

            // Choosing no frame still stores the id of the first list entry, so a saved "none"
            // restores to position 0.
            frameUnit.contentId = pictureFrames?.get(0)?.id
            frameUnit.contentType = ePictureContentType.PictureFrame
        } else {
            pictureFrameView.setShowBian()
            selectFrame(position)
        }
    }

    private fun onBgItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        pictureBgAdapter.selectPosition(position)
        // The first item stands for no background
        if (position == 0) {
            pictureFrameView.setNoBg()
            bgImageUrl = ""

            bgUnit.contentId = pictureBgs?.get(0)?.id
            bgUnit.contentType = ePictureContentType.Background
        } else {
            selectBg(position)
        }

    }

    private fun setupBgAdapter(list: List<PictureBgResponse.PictureBgBean>?) {
        mRecycler.adapter = pictureBgAdapter
        pictureBgAdapter.setNewData(list)
        // If the list has no id matching the saved unit, nothing is marked or applied. With no
        // list or no saved units, position 1 is used, the first real background.
        if (list != null && pluggableUnits.size > 0) {
            for (i in list.indices) {
                if (list[i].id == bgUnit.contentId) {
                    pictureBgAdapter.selectPosition(i)
                    selectBg(i)
                    return
                }
            }
        } else {
            selectBg(1)
        }
    }

    private fun setupFrameAdapter(list: List<PictureFrameResponse.PictureFrameBean>?) {
        mRecycler.adapter = pictureAdapter
        pictureAdapter.setNewData(list)
        // Same restore rule as for backgrounds: a match is marked and applied, and with no list or
        // no units, position 1 is the default.
        if (list != null && pluggableUnits.size > 0) {
            for (i in list.indices) {
                if (list[i].id == frameUnit.contentId) {
                    pictureAdapter.selectPosition(i)
                    selectFrame(i)
                    return
                }
            }
        } else {
            selectFrame(1)
        }
    }

    /**
     * Scans the frame's subassemblies for its corner and side images; one the frame lacks is
     * empty, and a position past the list's end is no frame. The side URL decides whether the
     * frame is drawn; the corner URL is passed along with it.
     */
    private fun selectFrame(i: Int) {
        cornerImageUrl = ""
        sideImageUrl = ""
        val pictureFrameSubassembly = pictureFrames?.getOrNull(i)?.pictureFrameSubassembly
        if (pictureFrameSubassembly != null) {
            for (subassembly in pictureFrameSubassembly) {
                if (subassembly.subassemblyType == eSubassemblyType.corner_of_the_frame) {
                    cornerImageUrl = subassembly.srcOssUrl
                }
                if (subassembly.subassemblyType == eSubassemblyType.side_of_the_frame) {
                    sideImageUrl = subassembly.srcOssUrl
                }
            }
        }
        if (sideImageUrl.isNotEmpty()) {
            pictureFrameView.setShowBian()
            pictureFrameView.setBian(sideImageUrl, cornerImageUrl) {
                onBianCallback(it)
            }
        } else {
            pictureFrameView.setNoBian()
        }

        // The id is recorded even when no side image was found and the frame is hidden.
        frameUnit.contentId = pictureFrames?.getOrNull(i)?.id
        frameUnit.contentType = ePictureContentType.PictureFrame
    }

    private fun selectBg(i: Int) {
        // The URL comes from the adapter's data, but the id comes from pictureBgs. Both hold the
        // same list, given to setNewData in setupBgAdapter. A position past its end is none.
        bgImageUrl = pictureBgAdapter.data.getOrNull(i)?.srcOssUrl ?: ""
        // If the config turns frame backgrounds off, every pick falls back to none and stores the
        // id of entry 0.
        if (bgImageUrl.isNotEmpty() && AppGlobals.appConfig.showFrameBackground()) {
            pictureFrameView.setBgView(bgImageUrl)

            bgUnit.contentId = pictureBgs?.get(i)?.id
        } else {
            pictureFrameView.setNoBg()
            bgImageUrl = ""

            bgUnit.contentId = pictureBgs?.get(0)?.id
        }
        bgUnit.contentType = ePictureContentType.Background
    }

    private fun onBianCallback(b: Boolean) {
    }


    private fun onRotateClick(v: View?) {
        pictureFrameView.rotate()
    }

    fun buildResult(): PictureFrameResult {

        // The angle is reduced with Kotlin's remainder, so 450 gives 90 and -370 gives -10. This
        // call also refills the caller's unit list.
        return PictureFrameResult(bgImageUrl, cornerImageUrl, sideImageUrl, getFrameName(), buildPluggableUnits(), pictureFrameView.rotateRotationAngle % 360)
    }

    /**
     * Read from the view each time, not cached here.
     */
    fun getFrameName(): String {
        return pictureFrameView.frameName()
    }
}
