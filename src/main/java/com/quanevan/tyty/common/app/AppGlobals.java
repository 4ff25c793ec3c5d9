// App-wide services and settings; InstApplication fills them at start.
package com.quanevan.tyty.common.app;

import android.content.Context;
import android.os.SystemClock;

import com.quanevan.common.downloader.Downloader;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import event.EventBus;

/**
 * shared, downloader, account and imageLoader stay null until init runs. The other globals are
 * built when the class loads.
 */
public class AppGlobals {
    public static Shared shared;
    public static Downloader downloader;
    public static Account account;
    public static ImageLoader imageLoader;
    public static Interaction interaction = new Interaction();
    public static SubjectModelConfig subjectModel = new SubjectModelConfig();
    public static AppConfig appConfig = new AppConfig();
    public static ThemeHolder themeHolder = new ThemeHolder();
    public static SheetMenu sheet = new SheetMenu();
    public static AppAudioPlayer player = new AppAudioPlayer();

    /**
     * The order matters: downloader takes shared.executor, and imageLoader takes downloader.
     * teacher must be non-null, because User reads its userId. A second call replaces all four
     * objects.
     */
    public static void init(Context context, SUser teacher) {
        shared = new Shared(context);
        downloader = new Downloader(context, shared.executor);
        imageLoader = new ImageLoader(downloader);
        account = new Account(teacher);
    }

    // Cached book lists are rebuilt the next time a list screen shows.
    public static void refreshBooks() {
        state.RefreshState.getInstance().setNeedRefresh(true);
    }

    public static class Shared {
        public final EventBus eventBus = new EventBus();
        public final ScreenAdapter screenAdapter;
        public final UiStyle uiStyle = new UiStyle();
        public final File imageDir;
        /**
         * Two worker threads, shared with the downloader, so a third concurrent job waits in the
         * queue.
         */
        public final Executor executor = Executors.newFixedThreadPool(2);
        public final ServerClock serverClock = new ServerClock();

        Shared(Context context) {
            screenAdapter = new ScreenAdapter(context.getResources().getDisplayMetrics().widthPixels);
            imageDir = new File(context.getFilesDir(), "images");
            // The result is ignored, so an existing directory, or one that cannot be made, goes
            // unnoticed here.
            imageDir.mkdirs();
        }
    }

    // Scales sizes given on the 750 px wide design to this screen.
    public static class ScreenAdapter {
        private final int screenWidth;

        ScreenAdapter(int screenWidth) {
            this.screenWidth = screenWidth;
        }

        public ScreenAdapter get() {
            return this;
        }

        public int scale(int designPx) {
            // Rounds the float result. Example: 100 design px on a 1080 px wide screen is
            // 100*1080/750 = 144. 1 px gives 1.44, which rounds to 1.
            return Math.round(scale(designPx, designPx));
        }

        public float scale(int a, int b) {
            // The second argument is not used. a*screenWidth is an int product, and only the
            // division is done in float. Example: 30 on a 720 px screen is 21600/750 = 28.8.
            return a * screenWidth / 750f;
        }
    }

    public static class UiStyle {
        public UiStyle picker() {
            return this;
        }

        // Line spacing multiplier of a wheel picker for the given spacing and text size.
        public float lineSpacing(int spacing, int textSize) {
            // Example: spacing 10 and textSize 20 give 1.5. A textSize of 0 gives an infinite
            // result, or NaN when spacing is also 0.
            return 1f + (float) spacing / textSize;
        }
    }

    public static class ServerClock {
        public long now() {
            // Reads the device's wall clock, with no server offset applied.
            return System.currentTimeMillis();
        }
    }

    public static class Account {
        public final User user;
        public final Info info = new Info();

        Account(SUser teacher) {
            user = new User(teacher);
        }
    }

    public static class User {
        public final String userId;
        private final SUser sUser;

        User(SUser sUser) {
            this.sUser = sUser;
            // userId is copied once at construction. A null sUser throws NullPointerException
            // here.
            this.userId = sUser.userId;
        }

        public SUser toSUser() {
            return sUser;
        }
    }

    public static class Info {
        public final InstExtendConfig instExtendConfig = new InstExtendConfig();
    }

    // Institution settings; wordsCannotManualMastered forbids marking words as mastered by hand.
    public static class InstExtendConfig {
        public boolean wordsCannotManualMastered;
    }

    public static class Interaction {
        public long lastActionTime;

        public void onUserAction() {
            // elapsedRealtime is monotonic and keeps counting in deep sleep, so compare it only
            // with elapsedRealtime values, not with wall-clock times.
            lastActionTime = SystemClock.elapsedRealtime();
        }
    }

    // The subject this app is set up for; none of the special subjects by default.
    public static class AppConfig {
        /**
         * The empty default matches none of the three checks below.
         */
        public String subject = "";

        public boolean isArtSubject() {
            return "art".equals(subject);
        }

        public boolean isCalligraphySubject() {
            return "calligraphy".equals(subject);
        }

        public boolean isChineseSubject() {
            return "chinese".equals(subject);
        }

        public boolean showFrameBackground() {
            // Returns true whatever the subject is.
            return true;
        }
    }

    public static class ThemeHolder {
        public final Palette colors = new Palette();
    }

    // Theme colours by index; index 8 is the accent of the title-bar filter.
    public static class Palette {
        private static final int[] COLORS = {0xFF333333, 0xFF666666, 0xFF999999, 0xFFCCCCCC, 0xFFF5F5F5,
                0xFFFFFFFF, 0xFFFF5A5F, 0xFFFFB300, 0xFF2F80ED};

        public Palette current() {
            return this;
        }

        public int getColor(int index) {
            // index must be 0 to 8. Any other value throws ArrayIndexOutOfBoundsException.
            return COLORS[index];
        }
    }

    // The shared sheet menu; the sheet dialog that shows registers itself here.
    public static class SheetMenu {
        public android.app.Dialog showing;

        public void hide() {
            // showing is cleared even when the dialog was already closed, so a second hide does
            // nothing.
            if (showing != null && showing.isShowing()) showing.dismiss();
            showing = null;
        }
    }
}
