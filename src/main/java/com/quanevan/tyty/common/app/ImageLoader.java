// Loads an image from a URL or local path into an ImageView, showing the fallback image while loading and on error.
package com.quanevan.tyty.common.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.quanevan.common.downloader.Downloader;
import com.quanevan.common.downloader.eDownloadQuene;

import image.ImageLoadListener;

public class ImageLoader {
    private final Downloader downloader;

    public ImageLoader(Downloader downloader) {
        this.downloader = downloader;
    }

    public void display(String url, ImageView view, int fallbackRes) {
        display(url, view, false, fallbackRes, null);
    }

    public void display(String url, ImageView view, int fallbackRes, ImageLoadListener listener) {
        display(url, view, false, fallbackRes, listener);
    }

    /**
     * The boolean is passed on but never read. A fallback of 0 leaves the view's current image in
     * place while loading.
     */
    public void display(String url, ImageView view, boolean unused) {
        display(url, view, unused, 0, null);
    }

    public void display(String url, ImageView view, boolean unused, int fallbackRes, ImageLoadListener listener) {
        // The URL is tagged before any work starts, so callbacks from earlier requests on this
        // view can recognise themselves as stale and return.
        view.setTag(url);
        if (fallbackRes != 0) view.setImageResource(fallbackRes);
        if (listener != null) listener.onStart();
        // With no URL, the listener gets a failure at once and no download starts. The view keeps
        // the fallback.
        if (url == null || url.isEmpty()) {
            if (listener != null) listener.onFinish(false);
            return;
        }
        downloader.download(url, eDownloadQuene.priority, null, null, (success, result) -> {
            // A later display call on the same view wins.
            if (!url.equals(view.getTag())) return;
            // A failed download and an undecodable file both leave bitmap null, so both count as
            // failure and the fallback stays.
            Bitmap bitmap = success ? BitmapFactory.decodeFile(result.path) : null;
            if (bitmap != null) view.setImageBitmap(bitmap);
            if (listener != null) listener.onFinish(bitmap != null);
        });
    }
}
