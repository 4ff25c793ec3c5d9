/*
 * Shows one Word's detail page (spelling, phonetic, meaning, photo, and a sample sentence with
 * highlighted tense forms) and plays its phonetic and sample audio. It also lets the user toggle
 * the word's collected and grasped state through wordService. onCreate reads the Word and display
 * flags from the Intent, then initView binds the views and starts the audio chain: the phonetic
 * clip downloads and plays, and when it finishes the sample clip plays. Every audio request is
 * downloaded through downloadAudio first, and starting one clip stops the other. Collect and grasp
 * toggles call the service, then updateWordFlags redraws both buttons and event 170 is posted.
 * This activity also listens for event 170 and re-queries the word's state. Both buttons stay
 * unclickable until the first successful state update arrives.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.wordDetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import callback.ResultCallback;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.service.user.model.TodayStudyWordResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayListener;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayer;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;
import com.quanevan.tyty.inst.ui.memorizeWords.MasterWordDialog;
import com.quanevan.tyty.inst.ui.memorizeWords.dialogs.SearchWordsDialog;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import dialog.ConfirmDialog;

import download.DownloadResult;

import event.EventCallback;

import image.ImageLoadListener;

import java.util.Arrays;

import listener.OnWordClickListener;

import loader.LoadCallback;

import resources.ResUtil;

import toast.ToastUtil;

import tracking.ClickTracker;

import utils.StringUtil;
import utils.TenseSpanHelper;
import utils.ViewUtil;

/**
 * Passed as the OnWordClickListener argument to TenseSpanHelper.buildSpan, so word taps inside the
 * sample text arrive at onWordClick.
 */
public class WordDetailPreviewActivity extends BaseActivity implements OnWordClickListener {
    /**
     * Read from the "hindOptionButton" extra; when true, initView hides the whole ll_option row
     * that holds the collect and grasp buttons.
     */
    protected boolean hideOptionButton;

    /**
     * Each player is created on its first playback and reused afterwards; onDestroy stops both.
     */
    private AudioPlayer phoneticPlayer, sampleAudioPlayer;
    /**
     * Comes from the "Study" extra. When true, a successful grasp sends the flags back with result
     * code 17 and closes the page instead of staying open.
     */
    private boolean studyMode;
    private ColorFiltImageView collectButton, graspButton;
    /**
     * Deserialized from the "word" extra. Its hasCollect and hasGrasp fields are the local state
     * that both toggles read to decide between adding and removing.
     */
    private Word word;

    private ImageView phoneticPlayIcon, sampleAudioIcon;
    private AutoFrameLayout sampleAudioFrame;
    private TextView phoneticText, wordText, sampleText;
    /**
     * Set only by startHideMastered through the "hideMasteredBtn" extra; it hides the grasp button
     * alone and leaves the collect button visible.
     */
    private boolean hideMasteredButton;
    private AutoLinearLayout phoneticPlayLayout;

    /**
     * Returns an empty span when there is no sample and an unstyled span when there are no tenses;
     * otherwise TenseSpanHelper marks the tenses in the theme color. It is called with (false,
     * true) while idle and with (true, true) while the sample audio plays.
     */
    private SpannableString buildSample(boolean hasMute, boolean hasCollect) {
        String sampleString = word.sample;
        if (StringUtil.isEmpty(sampleString)) {
            return SpannableString.valueOf("");
        }

        if (word.tenses == null || word.tenses.length <= 0) {
            return SpannableString.valueOf(word.sample);
        }

        return new TenseSpanHelper().buildSpan(sampleString, ResUtil.getColor(R.color.ls_color_theme), hasMute, hasCollect, false, sampleText, this, word.tenses);
    }

    /**
     * Chooses the request from the current hasCollect: removal sends only the word string, while
     * adding sends the whole Word. The button stays unclickable until onCollectResult runs, so a
     * second tap cannot start a parallel request.
     */
    private void collectWord() {
        showLoading();
        collectButton.setClickable(false);

        if (word.hasCollect) {
            com.quanevan.service.common.ServiceHub.wordService.removeCollectedWords(Arrays.asList(word.word), new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception ex) {
                    onCollectResult(response, ex);
                }
            });
        } else {
            com.quanevan.service.common.ServiceHub.wordService.collectWords(Arrays.asList(word), new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception ex) {
                    onCollectResult(response, ex);
                }
            });
        }
    }

    /**
     * Follows the same toggle pattern as collectWord. Only the add path has a study-mode branch;
     * removing a grasp always ends in onGraspResult.
     */
    private void graspWord() {
        showLoading();
        graspButton.setClickable(false);

        if (word.hasGrasp) {
            com.quanevan.service.common.ServiceHub.wordService.removeGraspedWords(Arrays.asList(word.word), new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception ex) {
                    onGraspResult(response, ex);
                }
            });
        } else {
            com.quanevan.service.common.ServiceHub.wordService.graspWords(Arrays.asList(word), new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception ex) {

                    // in study mode the result goes back to the caller and the page closes
                    if (studyMode) {
                        // In study mode the flag is set directly rather than through
                        // updateWordFlags, because the page closes at once. Both flags travel back
                        // to the caller as extras.
                        if (ResponseChecker.check(null, response, ex, "", false, true)) {
                            hideLoading();
                            word.hasGrasp = true;

                            Intent intent = new Intent();
                            if (getWord() != null) {
                                intent.putExtra("hasCollect", getWord().hasCollect);
                                intent.putExtra("hasGrasp", getWord().hasGrasp);
                            }
                            setResult(17, intent);
                            finish();
                        } else {
                            // A failed grasp keeps the page open, so the spinner goes and the
                            // button can be pressed again.
                            graspButton.setClickable(true);
                            hideLoading();
                        }
                    } else {
                        onGraspResult(response, ex);
                    }

                }
            });
        }
    }

    /**
     * Does not play anything itself. It downloads the URL on the priority queue and hands the
     * local file path to the callback, showing the loading host's spinner for the duration when a
     * host exists.
     */
    private void downloadAudio(String url, final ResultCallback<Boolean, String> callback) {
        if (getLoadingHost() != null) {
            getLoadingHost().showLoading();
        }
        AppGlobals.downloader.download(url, eDownloadQuene.priority, null, null, new LoadCallback<DownloadResult>() {
            @Override
            public void onLoaded(boolean isSuccess, DownloadResult result) {
                if (getLoadingHost() != null) {
                    getLoadingHost().hideLoading();
                }
                callback.onResult(isSuccess, result.path);
            }
        });
    }

    /**
     * Asks the server for this word's current flags and applies the entry whose word string
     * matches exactly. Because updateWordFlags is the call that makes the buttons clickable again
     * after initView, a failed query or a missing match leaves both buttons locked.
     */
    private void loadWordState() {
        if (word == null || TextUtils.isEmpty(word.word))
            return;
        com.quanevan.service.common.ServiceHub.wordService.getLexiconWordsDetails(Arrays.asList(word.word), new ServiceCallback<TodayStudyWordResponse>() {
            @Override
            public void onResult(TodayStudyWordResponse response, Exception ex) {
                if (ResponseChecker.check(null, response, ex, "", false, true)) {
                    if (response.words != null) {
                        for (Word word : response.words) {
                            // The loop variable shadows the field, so the field must be reached
                            // through the outer instance for the comparison.
                            if (TextUtils.equals(WordDetailPreviewActivity.this.word.word, word.word)) {
                                updateWordFlags(word.hasCollect, word.hasGrasp);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Case-insensitive membership test against word.tenses: "Ran" matches a tense "ran". Any
     * exception thrown during the check is caught and the method reports false.
     */
    private boolean isTense(String tense) {
        try {
            if (word != null && word.tenses != null) {
                for (String tens : word.tenses) {
                    if (TextUtils.equals(tense.toLowerCase(), tens.toLowerCase())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        this.finish();
    }

    private void onCollectClick(View v) {
        ClickTracker.onClick(v);
        collectWord();
    }

    /**
     * Un-grasping first asks for confirmation and sets the global RefreshState flag. Grasping goes
     * through MasterWordDialog instead. Both paths end in graspWord.
     */
    private void onGraspClick(View v) {
        ClickTracker.onClick(v);
        if (word.hasGrasp) {
            showConfirmDialog(ResUtil.getString(R.string.tips_qxbjsc), new ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onClick(View view) {
                    state.RefreshState.getInstance().setNeedRefresh(true);
                    graspWord();
                }
            });
        } else {
            showMasterDialog();
        }
    }

    /**
     * Passes false so a manual replay of the phonetic clip does not go on to play the sample,
     * unlike the initial load.
     */
    private void onPhoneticPlayClick(View v) {
        ClickTracker.onClick(v);
        loadPhoneticAudio(false);
    }

    /**
     * The toast is chosen before the flag flips, so hasCollect being true here means the word was
     * just removed. Posting event 170 also triggers this activity's own listener, which reloads
     * the state from the server. The button is re-enabled and loading hidden even when the request
     * fails.
     */
    private void onCollectResult(ServiceResponse response, Exception ex) {
        if (ResponseChecker.check(null, response, ex, "", false, true)) {
            ToastUtil.show(this, ResUtil.getString(word.hasCollect ? R.string.description_word_yqxsc : R.string.description_word_ysczscb));

            updateWordFlags(!word.hasCollect, word.hasGrasp);

            AppGlobals.shared.eventBus.post(170, eWordListType.lexiconCollect.toString());
        }

        collectButton.setClickable(true);
        hideLoading();
    }

    /**
     * Mirrors onCollectResult for the grasp flag, posting event 170 with the lexiconGrasp list
     * type.
     */
    private void onGraspResult(ServiceResponse response, Exception ex) {
        if (ResponseChecker.check(null, response, ex, "", false, true)) {
            ToastUtil.show(this, ResUtil.getString(word.hasGrasp ? R.string.description_word_yqxbs : R.string.description_word_dcybs));

            updateWordFlags(word.hasCollect, !word.hasGrasp);

            AppGlobals.shared.eventBus.post(170, eWordListType.lexiconGrasp.toString());
        }

        graspButton.setClickable(true);
        hideLoading();
    }

    /**
     * Stops any clip already playing and builds the player and its listener only once, then swaps
     * in the new path and plays. The listener turns the sample text to the theme color while
     * playing and resets it to black on any action event.
     */
    private void playSampleAudio(final String url) {
        if (sampleAudioPlayer != null) {
            sampleAudioPlayer.stop();
        }
        if (sampleAudioPlayer == null) {
            sampleAudioPlayer = new AudioPlayer(sampleAudioIcon, null, url, R.drawable.ls_word_gre_play_3, R.drawable.animate_audio_playing_word2);
            sampleAudioPlayer.setListener(new AudioPlayListener() {
                @Override
                public void onAction(ePlayAudioActionType actionType) {
                    super.onAction(actionType);
                    sampleText.setTextColor(ResUtil.getColor(R.color.ls_color_black));
                    sampleText.setText(buildSample(false, true));
                }

                @Override
                public void onPlayStart(String path) {
                    if (sampleAudioPlayer.isPlaying()) {
                        sampleText.setTextColor(ResUtil.getColor(R.color.ls_color_theme));
                        sampleText.setText(buildSample(true, true));
                    }
                }
            });
        }
        sampleAudioPlayer.setUrl(url);
        if (sampleAudioPlayer != null) {
            sampleAudioPlayer.play();
        }
    }

    /**
     * Unlike the sample player, this one gets a fresh listener on every call, so the reloadSample
     * value of the latest call decides whether the sample follows on completion. The word and
     * phonetic text are colored while playing and restored afterwards.
     */
    private void playPhoneticAudio(final String url, final boolean reloadSample) {
        if (phoneticPlayer != null) {
            phoneticPlayer.stop();
        }
        if (phoneticPlayer == null)
            phoneticPlayer = new AudioPlayer(phoneticPlayIcon, null, url, R.drawable.ls_word_gre_play_3, R.drawable.animate_audio_playing_word2);
        phoneticPlayer.setListener(new AudioPlayListener() {

            @Override
            public void onPlayComplete() {
                wordText.setTextColor(ResUtil.getColor(R.color.ls_color_black));
                phoneticText.setTextColor(ResUtil.getColor(R.color.ls_color_light));
                if (reloadSample) loadSampleAudio(true);
            }

            @Override
            public void onPlayStart(String path) {
                if (phoneticPlayer.isPlaying()) {
                    wordText.setTextColor(ResUtil.getColor(R.color.ls_color_theme));
                    phoneticText.setTextColor(ResUtil.getColor(R.color.ls_color_theme));
                }
            }

        });
        phoneticPlayer.setUrl(url);
        if (phoneticPlayer != null) {
            phoneticPlayer.play();
        }
    }

    /**
     * Writes both flags into word and picks each button's drawable from them. It also re-enables
     * both buttons, so it must run after initView has assigned them.
     */
    private void updateWordFlags(boolean hasCollect, boolean hasGrasp) {
        if (word != null) {
            word.hasCollect = hasCollect;
            word.hasGrasp = hasGrasp;
        }
        collectButton.setClickable(true);
        collectButton.setImageDrawable(ResUtil.getDrawable(hasCollect ? R.drawable.ls_word_collect : R.drawable.ls_word_collect_unselected));

        graspButton.setClickable(true);
        graspButton.setImageDrawable(ResUtil.getDrawable(hasGrasp ? R.drawable.ls_word_skilled : R.drawable.ls_word_skilled_unselected));
    }

    /**
     * The message argument is shown as the message body, while the dialog title is always the fixed
     * title_t_shi string. Only the positive button carries the caller's listener.
     */
    private void showConfirmDialog(String message, ConfirmDialog.OnButtonClickListener confirmClickListener) {
        ConfirmDialog dlg = new ConfirmDialog(this);
        dlg.setTitleText(ResUtil.getString(R.string.title_t_shi));
        dlg.setTitleVisible(true);
        dlg.setDialogWidth(580);
        dlg.setMessage(message);
        dlg.setNegativeButton(ResUtil.getString(R.string.button_q_xiao), null);
        dlg.setPositiveButton(ResUtil.getString(R.string.button_q_ding), confirmClickListener);
        dlg.setButtonsVisible(true);
        dlg.show();
    }

    private void showMasterDialog() {
        final MasterWordDialog wordMasterDialog = new MasterWordDialog(this);
        wordMasterDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                wordMasterDialog.dismiss();
                graspWord();
            }
        });
        wordMasterDialog.show();
    }

    /**
     * Writes the "hindOptionButton" key, which must match what onCreate reads. Study mode is not
     * set here, so a grasp on this page does not close it.
     */
    public static void start(BaseActivity activity, Word word, boolean hideOptionButton) {
        Intent intent = new Intent(activity, WordDetailPreviewActivity.class);
        intent.putExtra("word", word);
        intent.putExtra("hindOptionButton", hideOptionButton);
        activity.startActivity(intent);
    }

    /**
     * Sets only the hide-mastered flag; the option row and the collect button stay visible.
     */
    public static void startHideMastered(BaseActivity activity, Word word){
        Intent intent = new Intent(activity, WordDetailPreviewActivity.class);
        intent.putExtra("word", word);
        intent.putExtra("hideMasteredBtn", true);
        activity.startActivity(intent);
    }

    @Override
    public void onWordClick(String text, Runnable dismisscallback) {
        if (isTense(text)) return;
        SearchWordsDialog.showSearch(this, text);
    }

    /**
     * Assumes word is non-null, since its fields are read directly throughout. It ends by
     * downloading the phonetic clip with reloadSample set to true and the sample clip without
     * playing it. The page therefore opens with the phonetic audio and follows it with the sample,
     * while the sample icon is shown or hidden as soon as its download result arrives.
     */
    protected void initView() {
        findViewById(R.id.ll_option).setVisibility(hideOptionButton ? View.GONE : View.VISIBLE);
        // back
        findViewById(R.id.words_list_back_btn).setOnClickListener(view -> onBackClick(view));
        // collect
        collectButton = findViewById(R.id.collect_button);
        collectButton.setOnClickListener(view -> onCollectClick(view));
        // grasp
        graspButton = findViewById(R.id.shu_button);
        // The grasp button is hidden when the institution config forbids manual mastering or when
        // the caller asked to hide it.
        if (AppGlobals.account.info.instExtendConfig.wordsCannotManualMastered || hideMasteredButton) {
            graspButton.setVisibility(View.GONE);
        } else {
            graspButton.setVisibility(View.VISIBLE);
        }
        graspButton.setOnClickListener(view -> onGraspClick(view));

        // Kept locked until loadWordState delivers the real flags, so no toggle can act on stale
        // state from the Intent.
        collectButton.setClickable(false);
        graspButton.setClickable(false);

        ViewGroup clLeft = findViewById(R.id.cl_left);
        ViewUtil.setRoundBackground(clLeft, ResUtil.getColor(R.color.ls_color_white),
                AppGlobals.shared.screenAdapter.get().scale(28));
        ViewUtil.setRoundBackground(findViewById(R.id.ll_right), ResUtil.getColor(R.color.ls_color_white),
                AppGlobals.shared.screenAdapter.get().scale(28));

        // 显示图片
        RoundImageView photoImage = findViewById(R.id.photo_image);
        // A missing photo URL and a failed image load both fall back to the same rounded
        // placeholder background.
        if (TextUtils.isEmpty(word.photourl)) {
            ViewUtil.setRoundBackground(photoImage, ResUtil.getColor(R.color.ls_color_course_place_text),
                    AppGlobals.shared.screenAdapter.get().scale(32));
        } else {
            AppGlobals.imageLoader.display(word.photourl, photoImage, 0, new ImageLoadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(boolean success) {
                    if (!success) {
                        ViewUtil.setRoundBackground(photoImage, ResUtil.getColor(R.color.ls_color_course_place_text),
                                AppGlobals.shared.screenAdapter.get().scale(32));
                    }
                }
            });
        }

        wordText = findViewById(R.id.tv_word);
        wordText.setText(word.word);

        phoneticText = findViewById(R.id.tv_word_phonetic);
        phoneticText.setText(word.phonetic);

        // Posted so the width is read after layout. For example, a left panel 600 wide with
        // scale(132) at 132 caps the phonetic text at 468.
        clLeft.post(new Runnable() {
            @Override
            public void run() {
                phoneticText.setMaxWidth(clLeft.getWidth() - AppGlobals.shared.screenAdapter.get().scale(132));
            }
        });

        ((TextView) findViewById(R.id.tv_paraphrase_tag)).setText(ResUtil.getString(R.string.description_paraphrase) + ":");
        ((TextView) findViewById(R.id.tv_li_ju_tag)).setText(ResUtil.getString(R.string.description_l_ju) + ":");

        ((TextView) findViewById(R.id.tv_phonetic)).setText(word.chinese);
        sampleText = findViewById(R.id.tv_liju);
        // LinkMovementMethod lets the clickable spans receive taps, and a highlight color of 0
        // (transparent) keeps a tapped span from being tinted.
        sampleText.setMovementMethod(LinkMovementMethod.getInstance());
        sampleText.setText(buildSample(false, true));
        sampleText.setHighlightColor(0);

        ((TextView) findViewById(R.id.tv_fanyi)).setText(word.sampleChinese);

        phoneticPlayLayout = findViewById(R.id.linear_phonetic_play);
        phoneticPlayLayout.setOnClickListener(v -> onPhoneticPlayClick(v));

        phoneticPlayIcon = findViewById(R.id.iv_phonetic_play);

        sampleAudioIcon = findViewById(R.id.iv_liju_play);
        sampleAudioFrame = findViewById(R.id.frame_liju_play);
        sampleAudioFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                loadSampleAudio(true);
            }
        });
        loadPhoneticAudio(true);
        loadSampleAudio(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_word_detail);

        Intent intent = getIntent();
        // The extra must hold a Serializable Word; initView reads it immediately.
        this.word = (Word) intent.getSerializableExtra("word");
        this.studyMode = intent.getBooleanExtra("Study", false);
        this.hideOptionButton = intent.getBooleanExtra("hindOptionButton", false);
        this.hideMasteredButton = intent.getBooleanExtra("hideMasteredBtn",false);
        initView();
        loadWordState();

        // Keeps the flags in sync after this page's own toggles and after toggles anywhere else
        // that post event 170, by reloading them from the server.
        registerEventListener(170, new EventCallback() {
            @Override
            public void onEvent(int id, Object object) {
                loadWordState();
            }
        });
    }

    /**
     * Stops both players so audio does not keep playing after the page is gone.
     */
    @Override
    protected void onDestroy() {
        if (phoneticPlayer != null) {
            phoneticPlayer.stop();
        }
        if (sampleAudioPlayer != null) {
            sampleAudioPlayer.stop();
        }
        super.onDestroy();
    }

    /**
     * When the download succeeds and playback is wanted, a playing phonetic clip is stopped and
     * reset first, so only one clip plays at a time. The icon is shown only if the download
     * succeeded, whether or not the clip plays.
     */
    private void loadSampleAudio(final boolean needPlay) {
        downloadAudio(word.sampleAudio, new ResultCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String path) {
                if (success && needPlay) {
                    if (phoneticPlayer != null && phoneticPlayer.isPlaying()) {
                        phoneticPlayer.stop();
                        phoneticPlayer.reset();
                    }
                    playSampleAudio(path);
                }
                sampleAudioIcon.setVisibility(success ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Mirrors loadSampleAudio: it stops a playing sample clip before the phonetic clip starts, and
     * hides the phonetic icon when the download fails.
     */
    private void loadPhoneticAudio(final boolean reloadSample) {
        downloadAudio(word.audio, new ResultCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String path) {
                if (success) {
                    if (sampleAudioPlayer != null && sampleAudioPlayer.isPlaying()) {
                        sampleAudioPlayer.stop();
                        sampleAudioPlayer.reset();
                    }
                    playPhoneticAudio(path, reloadSample);
                }
                phoneticPlayIcon.setVisibility(success ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Read in the study-mode grasp handler to fill the result extras.
     */
    public Word getWord() {
        return word;
    }
}
