// Holds the backend services the screens call; filled once at start by the backend (stubs/ Backend.install).
package com.quanevan.service.common;

import android.content.Context;

import com.quanevan.service.media.MediaService;
import com.quanevan.service.media.WordService;
import com.quanevan.service.social.ReviewService;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.SocialService;
import com.quanevan.service.social.WorkcellService;
import com.quanevan.service.user.ReciteWordService;

public class ServiceHub {
    /** The application context, for toasts and texts that have no screen at hand. */
    public static Context app;
    public static SocialService socialService;
    public static ShareService shareService;
    public static ReviewService reviewService;
    public static WorkcellService workcellService;
    public static WordService wordService;
    public static ReciteWordService reciteWordService;
    public static MediaService mediaService;
    public static UploadService uploadService;
}
