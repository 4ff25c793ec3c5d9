// Stands in for the backend server's file upload: keeps a copy of the local file under a new id and answers its URL.
package com.quanevan.service.common;

import com.quanevan.service.stub.Store;
import com.quanevan.service.stub.StoreService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadService extends StoreService {

    public interface ProgressListener {
        void onProgress(String objectKey, long valid, long invalid);
    }

    public interface ResultListener {
        void onResult(boolean success, String dataId);
    }

    public UploadService(Store store) {
        super(store);
    }

    /** Answers (true, URL of the kept copy), or (false, null) when the file cannot be read. */
    public void uploadFile(String localPath, ProgressListener progress, ResultListener result) {
        String id = s.newId("f");
        File kept = new File(new File(ServiceHub.app.getCacheDir(), "uploads"), id + "_" + new File(localPath).getName());
        String url = null;
        kept.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(localPath); OutputStream out = new FileOutputStream(kept)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            url = kept.toURI().toString();
        } catch (Exception e) {
            kept.delete();
        }
        String answer = url;
        Store.reply((ok, e) -> result.onResult(ok, answer), answer != null);
    }
}
