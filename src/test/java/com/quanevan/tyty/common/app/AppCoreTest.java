/*
 * Robolectric tests that drive the word detail screen through the app's real services. Each test
 * fetches a word through ServiceHub.wordService, idling the main looper so the callback runs. It
 * then opens the screen by capturing the intent that WordDetailPreviewActivity.start fires from a
 * throwaway host activity. One test checks that collecting on one screen shows a loading dialog
 * and changes a second open screen too, until that second screen is destroyed. The other checks
 * that a downloaded clip plays first and a second source follows once it ends. A media info
 * provider set before each test records every source and makes each one last one second.
 */
package com.quanevan.tyty.common.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.memorizeWords.wordDetail.WordDetailPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app core as the word detail screen uses it: event bus, loading dialog, downloader and clip player. */
@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    /**
     * Sources in the order the shadow media player asks about them, so index 0 is the first thing
     * played.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void everyClipLastsOneSecond() {
        // Runs before each test: every data source reports a 1000 ms duration and no preparation
        // delay, which the 1100 ms idle below relies on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    private Word word(String text) {
        Word[] found = new Word[1];
        // The callback writes into a one-element array because a lambda can only capture
        // effectively final locals.
        ServiceHub.wordService.getLexiconWordsDetails(Arrays.asList(text), (response, e) -> found[0] = response.words.get(0));
        // Idling runs the posted callback; without it found[0] would still be null here.
        shadowOf(getMainLooper()).idle();
        return found[0];
    }

    private ActivityController<WordDetailPreviewActivity> open(Word word) {
        // The host exists only to call start; the intent it would launch is captured and used to
        // build the real screen.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        WordDetailPreviewActivity.start(host, word, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup drives create, start and resume, and the idle lets any work posted during startup
        // finish before the test inspects the screen.
        ActivityController<WordDetailPreviewActivity> screen = Robolectric.buildActivity(WordDetailPreviewActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    @Test
    public void collectOnOneScreenReachesAnotherUntilItIsDestroyed() {
        Word apple = word("apple");
        WordDetailPreviewActivity first = open(apple).get();
        // deepCopy gives the second screen its own Word, so matching values on both screens cannot
        // come from sharing one object.
        ActivityController<WordDetailPreviewActivity> second = open(apple.deepCopy());
        boolean before = second.get().getWord().hasCollect;

        first.findViewById(R.id.collect_button).performClick();
        // The loading dialog must be showing straight after the click and closed once the looper
        // has run the pending work.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertNotEquals(before, first.getWord().hasCollect);
        assertEquals(first.getWord().hasCollect, second.get().getWord().hasCollect);

        // Once the second screen is destroyed it no longer follows: the next click flips the first
        // back to before, while the second keeps the toggled value.
        second.pause().stop().destroy();
        first.findViewById(R.id.collect_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(before, first.getWord().hasCollect);
        assertNotEquals(before, second.get().getWord().hasCollect);
    }

    @Test
    public void downloadedClipPlaysThenTheSampleFollows() {
        Word apple = word("apple");
        WordDetailPreviewActivity screen = open(apple).get();
        // Picks the cached download whose name ends in "a1.wav"; indexing [0] throws if nothing
        // was downloaded.
        File clip = new File(screen.getCacheDir(), "downloads").listFiles((dir, name) -> name.endsWith("a1.wav"))[0];

        assertEquals(DataSource.toDataSource(clip.getPath()), played.get(0));
        // While the clip plays, the phonetic icon holds an AnimationDrawable.
        assertTrue(((ImageView) screen.findViewById(R.id.iv_phonetic_play)).getDrawable() instanceof AnimationDrawable);

        // 1100 ms passes the 1000 ms duration set before the test, so the clip completes and the
        // next source starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(((ImageView) screen.findViewById(R.id.iv_phonetic_play)).getDrawable() instanceof AnimationDrawable);
        // Exactly two sources: the downloaded clip and the one that follows it.
        assertEquals(2, played.size());
    }
}
