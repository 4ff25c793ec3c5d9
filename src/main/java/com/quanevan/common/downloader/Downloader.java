// Copies a file: or http URL (or a local path) into the app's cache folder and reports the file on the main thread.
package com.quanevan.common.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Executor;

import download.DownloadResult;
import loader.LoadCallback;

public class Downloader {
    private final File dir;
    private final Executor executor;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Downloader(Context context, Executor executor) {
        this.dir = new File(context.getCacheDir(), "downloads");
        this.executor = executor;
        dir.mkdirs();
    }

    // Local files are copied at once; network URLs on the executor. The callback always runs later on the main thread.
    public void download(String url, eDownloadQuene queue, Object tag, Object progress, LoadCallback<DownloadResult> callback) {
        boolean network = url != null && url.startsWith("http");
        Runnable job = () -> {
            String path = fetch(url);
            main.post(() -> callback.onLoaded(path != null, new DownloadResult(path)));
        };
        if (network) executor.execute(job);
        else job.run();
    }

    private String fetch(String url) {
        if (url == null || url.isEmpty()) return null;
        Uri uri = Uri.parse(url);
        String name = Integer.toHexString(url.hashCode()) + "_" + uri.getLastPathSegment();
        File target = new File(dir, name);
        if (target.exists()) return target.getPath();
        File part = new File(dir, name + ".part");
        try (InputStream in = uri.getScheme() == null ? new java.io.FileInputStream(url) : new URL(url).openStream();
             OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            part.delete();
            return null;
        }
        return part.renameTo(target) ? target.getPath() : null;
    }
}
