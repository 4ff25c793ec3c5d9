// Owns the media notification of the music player; its buttons broadcast the action the player listens for.
package com.quanevan.tyty.common.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.quanevan.common.UI.activity.BaseActivity;

public class AudioService extends Service {
    /**
     * Each button's broadcast carries this action string, so the player's receiver must register
     * for exactly this value.
     */
    public static final String BROADCAST = "com.quanevan.klxt.MY_DYNAMIC_BROADCAST_AUDIO";
    private static final String CHANNEL = "audio";
    /**
     * With one fixed id, each show replaces the previous notification instead of adding another.
     */
    private static final int ID = 1001;

    /**
     * The flag is set once show posts the notification and cleared by cancelNotification or when
     * the service is destroyed. updateProgress posts only while it is true.
     */
    public static boolean sNotificationShown;
    private static String title;
    private static String bookName;
    /**
     * The last title, book name and duration are kept so updateProgress can rebuild the
     * notification from just a position.
     */
    private static int durationMs;

    public static void showNotification(BaseActivity activity, String title, String bookName, String coverUrl, int curMs, int durMs, float speed, boolean canSeek) {
        // The service is started first and the notification is then posted in the playing state.
        activity.startService(new Intent(activity, AudioService.class));
        show(activity, title, bookName, curMs, durMs, speed, true);
    }

    public static void showPaused(BaseActivity activity, String title, String bookTitle, int timeMs, int durationMs, float speed, boolean canSeek) {
        // The paused state is posted without starting the service.
        show(activity, title, bookTitle, timeMs, durationMs, speed, false);
    }

    public static void updateProgress(BaseActivity activity, int ms, float speed, boolean playing, boolean canSeek) {
        // Until a notification has been shown this does nothing, and after that it reuses the
        // stored title, book and duration.
        if (sNotificationShown) show(activity, title, bookName, ms, durationMs, speed, playing);
    }

    public static void stop(BaseActivity activity) {
        activity.stopService(new Intent(activity, AudioService.class));
    }

    public static void cancelNotification(BaseActivity activity) {
        ((NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE)).cancel(ID);
        // Cancelling clears the flag, so later updateProgress calls post nothing.
        sNotificationShown = false;
    }

    private static void show(Context context, String title, String bookName, int ms, int durMs, float speed, boolean playing) {
        AudioService.title = title;
        AudioService.bookName = bookName;
        AudioService.durationMs = durMs;
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating one again with the same id leaves
        // the existing channel in place.
        if (Build.VERSION.SDK_INT >= 26) {
            // IMPORTANCE_LOW shows the notification without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Audio", NotificationManager.IMPORTANCE_LOW));
        }
        // The subtext shows the speed, such as "x1.5". Progress is the position against the
        // duration, so 30000 of 180000 ms fills a sixth. setOnlyAlertOnce keeps the frequent
        // updates from alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setContentText(bookName)
                .setSubText("x" + speed)
                .setProgress(durMs, ms, false)
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_media_previous, "Prev", action(context, "ACTION_PREV"))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, playing ? "Pause" : "Play", action(context, "ACTION_PLAY_PAUSE"))
                .addAction(android.R.drawable.ic_media_next, "Next", action(context, "ACTION_NEXT"))
                .setDeleteIntent(action(context, "DELETE_NOTIFICATION"));
        manager.notify(ID, builder.build());
        sNotificationShown = true;
    }

    private static PendingIntent action(Context context, String action) {
        // setPackage restricts delivery to receivers inside this app.
        Intent intent = new Intent(BROADCAST).setPackage(context.getPackageName()).putExtra("action", action);
        // The request code is the action's hashCode, so the four actions get separate
        // PendingIntents; with one shared code, FLAG_UPDATE_CURRENT would give every button the
        // last action's extra.
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so it returns no binder.
        return null;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(ID);
        // Destroying the service also removes the notification and resets the flag.
        sNotificationShown = false;
        super.onDestroy();
    }
}
