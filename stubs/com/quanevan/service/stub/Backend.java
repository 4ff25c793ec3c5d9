// Stands in for the backend server: loads the seed into the Store and puts the service stand-ins into ServiceHub.
package com.quanevan.service.stub;

import android.content.Context;

import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.common.UploadService;
import com.quanevan.service.media.MediaService;
import com.quanevan.service.media.WordService;
import com.quanevan.service.social.ReviewService;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.SocialService;
import com.quanevan.service.social.WorkcellService;
import com.quanevan.service.user.ReciteWordService;
import com.quanevan.service.user.model.SUser;

public class Backend {
    private static Store store;

    /** Loads the seed (classpath /seed/seed.json, or the file the system property tyty.seed names) and fills ServiceHub. */
    public static void install(Context app) {
        try {
            store = Store.load();
        } catch (Exception e) {
            throw new IllegalStateException("cannot load the backend seed", e);
        }
        ServiceHub.app = app;
        ServiceHub.socialService = new SocialService(store);
        ServiceHub.shareService = new ShareService(store);
        ServiceHub.reviewService = new ReviewService(store);
        ServiceHub.workcellService = new WorkcellService(store);
        ServiceHub.wordService = new WordService(store);
        ServiceHub.reciteWordService = new ReciteWordService(store);
        ServiceHub.mediaService = new MediaService(store);
        ServiceHub.uploadService = new UploadService(store);
    }

    /** The signed-in teacher. */
    public static SUser teacher() {
        return store.teacher;
    }

    /** The store itself, for tests that read or change the data directly. */
    public static Store store() {
        return store;
    }
}
