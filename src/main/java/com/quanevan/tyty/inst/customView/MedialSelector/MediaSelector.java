/*
 * Picks one image from the device's gallery, crops it to the chosen aspect ratio and hands the
 * path of the cropped copy (in the app's cache) to the caller.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanevan.common.UI.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaSelector {
    public interface OnSelectedListener {
        void onSelected(String path);
    }

    /** Width to height of the cropped image. */
    public static class CropOption {
        /**
         * The aspect is width over height, for example 16/9, about 1.778.
         */
        final float aspect;

        CropOption(float aspect) {
            this.aspect = aspect;
        }
    }

    /**
     * Any type is accepted until imageOnly narrows the pick to images.
     */
    private String mimeType = "*/*";
    /**
     * setCropOption must be called before start, because crop reads this field.
     */
    private CropOption cropOption;

    public static MediaSelector create() {
        return new MediaSelector();
    }

    public static CropOption coverCropOption() {
        return new CropOption(16f / 9f);
    }

    public MediaSelector imageOnly() {
        mimeType = "image/*";
        return this;
    }

    public MediaSelector setCropOption(CropOption option) {
        cropOption = option;
        return this;
    }

    public void start(BaseActivity activity, OnSelectedListener listener) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType);
        activity.launchForResult(pick, (resultCode, data) -> {
            // A cancelled pick calls no listener, while a failed crop calls it with null.
            if (resultCode == Activity.RESULT_OK) listener.onSelected(crop(activity, data));
        });
    }

    private String crop(BaseActivity activity, Intent data) {
        // The time stamp in the name means each pick writes a new cache file.
        File out = new File(activity.getCacheDir(), "cover_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams, and any exception while opening, decoding or
        // writing returns null instead of a path.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData()); OutputStream os = new FileOutputStream(out)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            int w = image.getWidth(), h = image.getHeight();
            // This keeps the largest centred region with the chosen aspect. A 1920x1920 image at
            // 16:9 gives cw = min(1920, 3413) = 1920 and ch = min(1920, 1080) = 1080, so the crop
            // is 1920x1080 starting at y 420.
            int cw = Math.min(w, Math.round(h * cropOption.aspect)), ch = Math.min(h, Math.round(w / cropOption.aspect));
            // The cropped image is written as JPEG at quality 90.
            Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch).compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            return null;
        }
        return out.getPath();
    }
}
