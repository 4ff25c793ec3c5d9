/*
 * Runs a music player screen around a MusicPlayerPresenter, which owns the player, the playlist
 * and the sleep-timer countdown. The seek bar, the playlist panel, the timer dialog and broadcasts
 * from the playback notification all lead into the same few methods: togglePlayPause, playNext,
 * playPrevious and loadCurrentItem. Each of these changes the player through the presenter, then
 * refreshes the play view, the panel and the AudioService notification. The playbackReset flag is
 * shared by these paths so that a track change started from the notification does not tear the
 * notification down. initView must run before any playback method, because playView and
 * playlistPanel are first assigned there.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.customview.MarqueeTextView;
import com.quanevan.common.config.ConfigUtils;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.service.AudioService;
import com.quanevan.tyty.inst.R;

import playback.PlaybackCallbacks;
import playback.PlaybackControls;
import playback.PlayerListener;

import callback.FinishCallback;

import playlist.Playlist;

import musicplayer.MusicPlayerView;
import musicplayer.PlaylistPanel;

import resources.ResUtil;

import subview.BaseSubView;

import timeutil.TimeUtils;

import toast.ToastUtil;

import tracking.ClickTracker;

import dialog.TimeLimitDialog;

/**
 * Serves as view, playback controls and playback callbacks at once, so the presenter, the play
 * view and the panel all call back into this same object.
 */
public class MusicPlayerSubview_H extends BaseSubView<MusicPlayerView, MusicPlayerPresenter> implements MusicPlayerView, PlaybackControls, PlaybackCallbacks {

    public MusicPlayView playView;
    /**
     * Holds the list panel used outside music mode. The timer methods still write to it in either
     * mode.
     */
    private MusicPlayerPlaylistView playlistView;
    /**
     * Holds the list panel used in music mode. It is looked up in every mode because the timer
     * updates write to both panels.
     */
    private MusicPlayerPlaylistViewNew playlistViewNew;
    /**
     * Stays false until the first playItem call. While it is false, a saved last-played position
     * may be restored once.
     */
    private boolean playItemChanged = false;
    private final ImageView coverView;
    private final MusicPlayerPresenter.CloseListener closeListener;
    private final boolean rotateEnabled;
    /**
     * Decides which panel is shown and whether an item's music fields or its book and lesson
     * fields are displayed.
     */
    private final boolean musicMode;
    /**
     * Passed to the play view and to every notification update, so later changes must go through
     * setCanSeek.
     */
    private boolean canSeek = true;
    /**
     * True only between the start and the end of a seek-bar drag.
     */
    private boolean seeking;
    private MusicPlayerPlaylistView.ESpeedPosition speedPosition;
    /**
     * Refers to whichever of the two panels is visible. It is null before initView and after
     * destroy.
     */
    private PlaylistPanel playlistPanel;
    private TimeLimitDialog timerDialog;

    private boolean timeLimitEnabled = true;

    public MusicPlayerSubview_H(BaseActivity baseActivity, ImageView ivCover, boolean rotateEnabled, MusicPlayerPresenter.CloseListener closeListener,
                                MusicPlayerPlaylistView.ESpeedPosition speedPosition) {
        // Builds the player with musicMode set to false.
        this(baseActivity, ivCover, rotateEnabled, false, closeListener, speedPosition);
    }

    public MusicPlayerSubview_H(BaseActivity baseActivity, ImageView ivCover, boolean rotateEnabled, boolean musicMode, MusicPlayerPresenter.CloseListener closeListener,
                                MusicPlayerPlaylistView.ESpeedPosition speedPosition) {
        super(baseActivity, R.layout.music_player_activity);
        this.coverView = ivCover;
        this.closeListener = closeListener;
        this.rotateEnabled = rotateEnabled;
        this.musicMode = musicMode;
        this.speedPosition = speedPosition;
    }

    @Override
    protected void initView() {
        super.initView();
        // Gives the presenter the constructor flags and the close listener before any view is
        // bound to it.
        presenter.setup(rotateEnabled, musicMode, closeListener);

        playlistView = findView(R.id.audio_playlist_view);
        ResUtil.setBackgroundRes(playlistView, R.drawable.bg_item_white_radius_left_bottom_20);
        playView = findView(R.id.layout_media_play_view);
        playView.setMarkLanguage(this);
        playView.setHolderViewlistener(this);
        playView.setCallBack(this);
        playView.setmCanSeek(canSeek);
        playView.setSpeedClickListener(() -> showSpeedPlaylist());
        playView.setmOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Redraws from the thumb only while the user drags. In normal playback, progress
                // arrives through updateProgress instead.
                if (seeking) {
                    playView.updatePlayState(presenter.getPlayer().getStatus() == ePlayerStatus.Playing, progress, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                // Stops the player from pushing progress during the drag, so the thumb is not
                // pulled back to the playing position.
                presenter.getPlayer().setProgressUpdating(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Order matters here. Progress updates are turned back on and seeking is cleared
                // before the seek, then the new position is saved and sent to the notification.
                ClickTracker.onStopTrackingTouch(seekBar);
                playView.setProgressString(seekBar.getProgress());
                presenter.getPlayer().setProgressUpdating(true);
                seeking = false;
                presenter.getPlayer().seekTo(seekBar.getProgress());
                presenter.saveProgress(seekBar.getProgress());
                // Clearing the flag lets a later stopNotification remove the notification as
                // usual.
                playbackReset = false;
                AudioService.updateProgress(getActivity(), seekBar.getProgress(), getPlaybackSpeed(), presenter.getPlayer().getStatus() == ePlayerStatus.Playing, canSeek);
            }
        });

        // Only the returned panel stays visible; the other one is hidden inside
        // selectPlaylistView.
        playlistPanel = selectPlaylistView();
        playlistPanel.setActivity(activity);
        playlistPanel.setViewsMarkChangeSkin(this);
        playlistPanel.setMusicPlayerView(playView);
        // The panel gets the presenter's playlist here; updatePlaylist keeps the two in step
        // afterwards.
        playlistPanel.setPlaylist(presenter.getPlaylist());
        playlistPanel.setPlayer(presenter);
        playlistPanel.setPlayerViewInterface(this);
        initTimerDialog();

        // A tap anywhere on the root view closes the player through the close listener.
        getContentView().setOnClickListener((view) -> onCloseClick(view));

        // 47：切换语言通知
        registerEventListener(47, (msgId, param) -> {
            onSwitchLanguage(msgId, param);
        });
    }

    /**
     * 选择播放列表
     */
    private PlaylistPanel selectPlaylistView() {
        playlistViewNew = (MusicPlayerPlaylistViewNew) findView(R.id.audio_playlist_view_new);
        MusicPlayerPlaylistView view = findView(R.id.audio_playlist_view);
        // In music mode the new panel is used and the old one is hidden; otherwise the reverse
        // happens.
        if (musicMode) {
            view.setVisibility(View.GONE);
            return playlistViewNew;
        } else {
            playlistViewNew.setVisibility(View.GONE);
            return view;
        }
    }

    private void initTimerDialog() {
        // The dialog reports its flag and minute count back through setTimeLimit.
        timerDialog = new TimeLimitDialog(getActivity(), (useLimit, timeMinutes) -> setTimeLimit(useLimit, timeMinutes));
    }

    /**
     * 添加定时器
     */
    private void setTimeLimit(boolean useLimit, int timeMinutes) {
        // The presenter receives the negation of useLimit, so a false flag means a limit is being
        // set. The branch below follows the same rule.
        presenter.setHasLimit(!useLimit);
        // A limit is applied only when useLimit is false and the minutes are positive. For
        // example, 15 minutes gives 15 * 60 * 1000 = 900000 ms, which becomes both the limit and
        // the remaining time. Zero minutes falls to the else branch, which resets both values to
        // 0.
        if (!useLimit && timeMinutes > 0) {
            presenter.setLimitTime(timeMinutes * 60 * 1000);
            presenter.setRemainTime(presenter.getLimitTime());
            playView.showRemainTime(presenter.getLimitTime());
            playlistView.timerText.setText(TimeUtils.formatTime(presenter.getLimitTime()));
            playlistView.timerText.setVisibility(View.VISIBLE);
            playlistView.timerHintText.setText("");

            // Both panels get the same text, so the visible one is correct in either mode.
            playlistViewNew.timerText.setText(TimeUtils.formatTime(presenter.getLimitTime()));
            playlistViewNew.timerText.setVisibility(View.VISIBLE);
            playlistViewNew.timerHintText.setText("");
            // The countdown starts now only if audio is playing. Otherwise playNext or
            // playPrevious starts it, since the remaining time still equals the limit.
            if (presenter.getPlayer().getStatus() == ePlayerStatus.Playing) {
                presenter.startTimer();
            }
            String message = ResUtil.getString(R.string.message_tst_ear_will_play_min);
            // Puts the minute count into the localized toast text.
            message = String.format(message, timeMinutes);
            ToastUtil.show(getActivity(), message);
        } else {
            // With no limit set, the label goes back to the plain timer title.
            playlistView.timerText.setText(ResUtil.getString(R.string.musicplayer_timer));
            playlistViewNew.timerText.setText(ResUtil.getString(R.string.musicplayer_timer));
            presenter.setLimitTime(0);
            presenter.setRemainTime(0);
        }
        // The play view's limit flag follows the same negated convention as the presenter.
        playView.setIsHasLimit(!useLimit);
        playView.setLimitTimeVisible(false);
    }

    /**
     * 播放速度 列表
     */
    private void showSpeedPlaylist() {
        if (playlistPanel != null) {
            FinishCallback callback = new FinishCallback() {
                @Override
                public void onFinish() {
                    // Runs after a new speed is chosen. The notification is updated with the new
                    // speed only while audio is playing.
                    int position = presenter.getPlayer().getCurrentTime();
                    if (presenter.getPlayer().getStatus() == ePlayerStatus.Playing) {
                        playbackReset = false;
                        AudioService.updateProgress(getActivity(), position, getPlaybackSpeed(), presenter.getPlayer().getStatus() == ePlayerStatus.Playing, canSeek);
                    }
                }
            };
            // Each panel type is cast separately to reach its showSpeedPanel.
            if (playlistPanel instanceof MusicPlayerPlaylistView) {
                ((MusicPlayerPlaylistView) playlistPanel).showSpeedPanel(callback);
            } else if (playlistPanel instanceof MusicPlayerPlaylistViewNew) {
                ((MusicPlayerPlaylistViewNew) playlistPanel).showSpeedPanel(callback);
            }
        }
    }

    /**
     * 获取当前播放速度
     */
    public float getPlaybackSpeed() {
        if (playlistPanel != null) {
            if (playlistPanel instanceof MusicPlayerPlaylistView) {
                return ((MusicPlayerPlaylistView) playlistPanel).getSpeedString();
            } else if (playlistPanel instanceof MusicPlayerPlaylistViewNew) {
                return ((MusicPlayerPlaylistViewNew) playlistPanel).getSpeedString();
            }
        }
        // Falls back to normal speed when there is no panel, either before initView or after
        // destroy.
        return 1.0f;
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        // Without a listener, a tap is only tracked and closes nothing.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void onVisible() {
        if (playView != null) {
            playView.onShown();
            // Showing the view stops any spinning cover.
            stopCoverAnimation();
        }
    }

    @Override
    public void onGone() {
        if (playView == null) {
            return;
        }
        // An active play view makes the presenter start before the view is redrawn as not playing
        // at position 0.
        if (playView.isActive()) {
            presenter.start();
        }
        playView.showPlayState(false, 0);
    }

    private void playItem(PlaylistItem item, boolean resetTime) {
        // Does nothing without an item or a player.
        if (item == null || presenter.getPlayer() == null) {
            return;
        }
        presenter.getPlayer().setItem(item, resetTime);
        presenter.getPlaylist().setCurrentItem(item);
        // On the first item only, a saved last-played record is checked. If it matches this item,
        // both the view and the player move to its saved time. The record is cleared either way,
        // so it is used at most once.
        if (!this.playItemChanged) {
            if (presenter.getPlaylist().getLastPlayed() != null) {
                if (item.equals(presenter.getPlaylist().getLastPlayed())) {
                    playView.updatePlayState(presenter.getPlayer().getStatus() == ePlayerStatus.Playing, PlaylistItem.getCurrentTime(presenter.getPlaylist().getLastPlayed().current_time), true);
                    presenter.getPlayer().seekTo(PlaylistItem.getCurrentTime(presenter.getPlaylist().getLastPlayed().current_time));
                }
                presenter.getPlaylist().setLastPlayed(null);
            }
        }
        this.playItemChanged = true;

        // Music-mode items that are not old data show the source and music names with the player's
        // duration. All others show book and lesson titles with the parsed item duration.
        if (musicMode && !item.isOldData) {
            playView.setPlayItem(item.sourceTitle, item.musicName, presenter.getPlayer().getDuration(), item.coverUrl);
        } else {
            playView.setPlayItem(item.bookTitle, item.lessonTitle, TimeUtils.parseDuration(item.duration), item.coverUrl);
        }

        int time = presenter.getPlayer().getCurrentTime();
        // The notification always takes its duration from item.duration, even in music mode.
        int duration = TimeUtils.parseDuration(item.duration);
        String cover = item.coverUrl;
        String title = musicMode && !item.isOldData ? item.musicName : item.lessonTitle;
        // The playback speed fills startPlayback's last parameter.
        startPlayback(title, item.bookTitle, cover, time, duration, getPlaybackSpeed());
    }

    @Override
    public void playPrevious() { //上一首
        // An empty playlist only shows a toast.
        if (presenter.getPlaylist().size() == 0) {
            showToast(R.string.description_qxtjmedyp);
        } else {
            // The timer starts on a track change only while the remaining time equals the limit,
            // meaning the countdown has not begun. Both values are 0 when no limit is set, so the
            // call happens then too.
            if (presenter.getLimitTime() == presenter.getRemainTime()) {
                presenter.startTimer();
            }
            // Moves the playlist first, then loads the new current item from time zero.
            presenter.getPlaylist().movePrevious(true);
            loadCurrentItem(true);
        }
    }

    @Override
    public void playNext() { //下一首
        if (presenter.getPlaylist().size() == 0) {
            showToast(R.string.description_qxtjmedyp);
        } else {
            if (presenter.getLimitTime() == presenter.getRemainTime()) {
                presenter.startTimer();
            }
            presenter.getPlaylist().moveNext(true);
            loadCurrentItem(true);
        }
    }

    @Override
    public void togglePlayPause() { //播放/暂停
        // An empty playlist also removes the notification before the toast.
        if (presenter.getPlaylist().size() == 0) {
            stopNotification();
            showToast(R.string.description_qxtjmedyp);
            return;
        }

        if (presenter.getPlayer().getStatus() == ePlayerStatus.Playing) {
            // While playing, this pauses and then shows a paused notification at the current
            // position.
            pausePlaying();
            int time = presenter.getPlayer().getCurrentTime();
            String title = musicMode && !presenter.getPlayer().getCurrentItem().isOldData ? presenter.getPlayer().getCurrentItem().musicName : presenter.getPlayer().getCurrentItem().lessonTitle;
            String bookTitle = presenter.getPlayer().getCurrentItem().bookTitle;
            int duration = TimeUtils.parseDuration(presenter.getPlayer().getCurrentItem().duration);
            playbackReset = false;
            AudioService.showPaused(getActivity(), title, bookTitle, time, duration, getPlaybackSpeed(), canSeek);

        } else {
            // Otherwise audio focus is requested with audioFocusCallback. Only a result of 1 goes
            // on to resume.
            int result = AudioFocusHelper.instance.request(getActivity(), audioFocusCallback);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                resumePlayback();
            }
        }
    }

    /**
     * Shows the playing state, reloads the current item without resetting its time, restarts the
     * countdown and refreshes the panel.
     */
    public void resumePlayback() {
        playView.showPlaying();
        loadCurrentItem(false);
        presenter.startTimer();
        playlistPanel.refreshPlayState();
    }

    /**
     * Set true just before a previous or next request from the notification, so stopNotification
     * leaves the notification in place during the change. Every notification update clears it
     * again.
     */
    private boolean playbackReset;

    public void pausePlaying() {//暂停方式
        // Acts only while playing, so repeated calls do nothing more. The player and the countdown
        // pause together, so the remaining time does not run while paused.
        if (presenter.getPlayer() != null && presenter.getPlayer().getStatus() == ePlayerStatus.Playing) {
            presenter.getPlayer().pause();
            presenter.pauseTimer();
            playView.showPaused();
            playlistPanel.refreshPlayState();
        }
    }

    public void stopAll() {
        // Stops the presenter and then removes the notification.
        presenter.stop();
        stopNotification();
    }

    @Override
    public void closeNotification() {
        stopNotification();
    }

    @Override
    public void saveLastMusic(String type, String notificationTitle, String notificationDescription) {
        // Saves the notification text under "lastMusic". The type argument is not used.
        ConfigUtils.save(getActivity(), "lastMusic", notificationTitle, notificationDescription);
    }

    public void updateTitle(String newTitle) {
        // The presenter stores the title first, because the play view reads it back in
        // setMusicTitle.
        presenter.setTitle(newTitle);
        if (playView != null) {
            playView.setMusicTitle();
        }
    }

    @Override
    public void pauseView() {//暂停方式
        // The notification is switched to paused only if one is shown.
        if (AudioService.sNotificationShown) {
            int time = presenter.getPlayer().getCurrentTime();
            String title = musicMode && !presenter.getPlayer().getCurrentItem().isOldData ? presenter.getPlayer().getCurrentItem().musicName : presenter.getPlayer().getCurrentItem().lessonTitle;
            String bookTitle = presenter.getPlayer().getCurrentItem().bookTitle;
            int duration = TimeUtils.parseDuration(presenter.getPlayer().getCurrentItem().duration);
            playbackReset = false;
            AudioService.showPaused(getActivity(), title, bookTitle, time, duration, getPlaybackSpeed(), canSeek);
        }

        if (playView != null) {
            playView.showPlayState(false, 0);
            stopCoverAnimation();
        }
    }

    @Override
    public void stopNotification() {
        // The notification is removed only when it is shown and no notification-driven track
        // change is in progress. The receiver is unregistered first so no more broadcasts arrive.
        if (AudioService.sNotificationShown) {
            if (!playbackReset) {
                unregisterPlayerReceiver();
                AudioService.stop(getActivity());
                AudioService.cancelNotification(getActivity());
            }
        }
    }

    @Override
    public void destroy() {
        // The position is saved while the presenter is still alive. The view and the notification
        // are then stopped before the base class and the presenter are released.
        presenter.saveProgress(presenter.getCurrentPosition());
        pauseView();
        stopNotification();
        super.destroy();
        presenter.release();
        timerDialog = null;
        // Nulling the panel makes later getPlaybackSpeed calls return 1.0f and showSpeedPlaylist
        // do nothing.
        if (playlistPanel != null) {
            playlistPanel.release();
            playlistPanel = null;
        }
        playbackReset = false;
    }

    @Override
    public void startCoverAnimation() {
        // When rotation is enabled, the cover turns 0 to 360 degrees around its centre every 5000
        // ms at a constant speed, repeating without end. The title marquee scrolls along with it.
        if (rotateEnabled) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(5 * 1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            coverView.setVisibility(View.VISIBLE);
            coverView.startAnimation(rotateAnimation);

            if (titleMarquee != null) {
                titleMarquee.startScroll();
            }
        }
    }

    @Override
    public void stopCoverAnimation() {
        // Returns early when there is no cover view, so the marquee is then left as it is.
        if (coverView == null) {
            return;
        }
        if (titleMarquee != null) {
            titleMarquee.stopScroll();
        }

        Animation animation = coverView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    protected MusicPlayerPresenter createPresenter() {
        return new MusicPlayerPresenter();
    }

    public void setActivity2(BaseActivity activity) {
        // Replaces the activity and passes it on to the panel if one exists.
        this.activity = activity;
        if (playlistPanel != null) {
            playlistPanel.setActivity(activity);
        }
    }

    private void onSwitchLanguage(int msgId, Object param) {
        if (playView != null) {
            // Relabels both views after the language-switch message.
            playView.refreshLanguage();
        }

        if (playlistPanel != null) {
            playlistPanel.refreshLanguage();
        }

        Log.i(MusicPlayerSubview_H.class.getSimpleName(), "receive message: NotifySwitchLanguage");
    }

    public void updatePlaylist(Playlist playList) {
        // The presenter, the panel and the play view all receive the same playlist.
        presenter.setPlaylist(playList);

        if (playlistPanel != null) {
            playlistPanel.setPlaylist(playList);
        }

        if (playView != null) {
            playView.setMusicTitle(playList, true);
        }
    }

    @Override
    public void loadCurrentItem(boolean reset) {
        // The playlist hands over its current item through a callback. The reset flag reaches the
        // player's setItem as resetTime.
        presenter.getPlaylist().requestCurrentItem(item -> {
            refreshPlayItem(reset, item);
        });
    }

    private void refreshPlayItem(boolean resetTime, PlaylistItem playlistItem) {
        // With no item, the view shows only the playlist title, a zero duration and the paused
        // state.
        if (playlistItem != null) {

            LSLogUtils.dTagAli("快乐听player ", playlistItem.bookTitle + " lessonTitle: " + playlistItem.lessonTitle + " resetTime:" + resetTime);

            playItem(playlistItem, resetTime);
            // Highlights the playlist's current index, not the item's own position.
            playlistPanel.setPlayingItem(presenter.getPlaylist().getCurrentIndex());
            playlistPanel.refreshPlayState(); // 设置播放状态
            // The cover and marquee are updated only when showCover is set and a cover view
            // exists; a placeholder drawable is used while the image loads.
            if (coverView != null && showCover) {//显示封面图
                AppGlobals.imageLoader.display(playlistItem.coverUrl, coverView, R.drawable.img_course_audiocenter_icon);
                if (titleMarquee != null) {
                    titleMarquee.setText(playlistItem.lessonTitle);
                }
            }
        } else {
            LSLogUtils.dTagAli("快乐听player ", "播放的item 为 null");

            playView.setPlayItem("", presenter.getPlaylist().getTitle(), 0, "");
            playView.showPaused();
        }
    }

    @Override
    public void onPlaySuccess() { //播放成功
        // Marks the view as prepared and removes the loading indicator once playback succeeds.
        playView.setPrepared(true);
        playView.hideLoading();
    }

    /**
     * 结束计时
     */
    @Override
    public void onTimerFinished() {
        // The timer callback is moved onto the UI thread before the presenter handles it.
        getActivity().runOnUiThread(this::refreshPlayerUi);
    }

    private void refreshPlayerUi() {
        presenter.onTimerFinished();
    }

    public ePlayerStatus getPlayerStatus() {
        return presenter.getStatus();
    }

    public boolean isPlayingItem(String musicUrl) {
        return presenter.isPlaying(musicUrl);
    }

    @Override
    public void onRemainTimeChanged(int time) {
        // The remaining time goes to the play view and to both panels, and any hint text is
        // cleared.
        playView.showRemainTime(time);
        playlistView.timerText.setText(TimeUtils.formatTime(time));
        playlistView.timerText.setVisibility(View.VISIBLE);
        playlistView.timerHintText.setText("");

        playlistViewNew.timerText.setText(TimeUtils.formatTime(time));
        playlistViewNew.timerText.setVisibility(View.VISIBLE);
        playlistViewNew.timerHintText.setText("");
    }

    /**
     * 点击了列表中的一项
     */
    @Override
    public void onItemClicked() {
        // Plays whatever the playlist reports as current once the click has been handled.
        presenter.getPlaylist().requestCurrentItem(item -> {
            playFromPlaylist(item);
        });
    }

    private void playFromPlaylist(PlaylistItem playlistItem) {
        presenter.getPlayer().play(playlistItem, true, false);
    }

    public void setCanSeek(boolean canSeek) {
        // Stores the value for later notification calls and passes it to the view if it exists.
        this.canSeek = canSeek;
        if (playView != null) {
            playView.setmCanSeek(canSeek);
        }
    }

    public void setTimeLimitVisible(boolean visibility) {
        // Showing the timer controls attaches the click handler again each time; hiding them
        // leaves the handler in place.
        if (visibility) {
            playlistPanel.getSetTimeLimit().setVisibility(View.VISIBLE);
            playlistPanel.getRemainTimeRt().setVisibility(View.VISIBLE);
            playlistPanel.getSetTimeLimit().setOnClickListener((v) -> onTimeLimitClick(v));
        } else {
            playlistPanel.getSetTimeLimit().setVisibility(View.GONE);
            playlistPanel.getRemainTimeRt().setVisibility(View.GONE);
        }
    }

    private void onTimeLimitClick(View v) {
        ClickTracker.onClick(v);

        // The timer dialog opens only for a non-empty playlist.
        if (presenter.getPlaylist() != null && presenter.getPlaylist().size() > 0) {
            timerDialog.show();
        } else {
            ToastUtil.show(getActivity(), ResUtil.getString(R.string.description_qxtjmedyp));
        }
    }

    public void setTimeLimitEnabled(boolean timeLimitEnabled) {
        this.timeLimitEnabled = timeLimitEnabled;
    }

    /**
     * Non-null exactly while the receiver is registered.
     */
    private MusicPlayerReceiver receiver;

    /**
     * 注册广播监听播放事件
     */
    private void registerPlayerReceiver() {
        // Registers only once, so repeated ensureReceiver calls do nothing.
        if (receiver == null) {
            receiver = new MusicPlayerReceiver();
            IntentFilter intentFilter = new IntentFilter("com.quanevan.klxt.MY_DYNAMIC_BROADCAST_AUDIO");
            getActivity().registerReceiver(receiver, intentFilter);
        }

    }

    /**
     * 注销广播监听播放事件
     */
    private void unregisterPlayerReceiver() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        // Cleared in every case, so a later register call registers again.
        receiver = null;
    }

    public void setTitleMarquee(MarqueeTextView titleMarquee) {
        this.titleMarquee = titleMarquee;
    }

    /**
     * Optional. Every use checks it for null.
     */
    private MarqueeTextView titleMarquee;

    @Override
    public void updateProgress(boolean playStatus, int seekBarProgress, boolean dealShowFlag) {
        // Receives progress pushed by the presenter during normal playback.
        playView.updatePlayState(playStatus, seekBarProgress, dealShowFlag);
    }

    public boolean hasPlayableItem(int position) {
        // Requires both the presenter's check and a non-empty item list.
        return presenter.canPlay(position) && presenter.getPlaylist().getItems().size() > 0;
    }

    public boolean matchesPlaylist(String requiredNamePrefix) {
        return presenter.matchesPlaylist(requiredNamePrefix);
    }

    public void selectIndex(int page) {
        presenter.select(page);
    }

    public void playCurrent() {
        presenter.start();
    }

    public void setPlaylistListener(MusicPlayerPresenter.PlaylistListener playlistListener) {
        presenter.setPlaylistListener(playlistListener);
    }

    public void setPlayerListener(PlayerListener playerListener) {
        presenter.setPlayerListener(playerListener);
    }

    private void startPlayback(String title, String bookName, String coverUrl, int currentTimeMillis, int durationMillis, float speed) {
        // The receiver is registered before the notification appears, so its buttons can reach
        // this view.
        ensureReceiver();

        playbackReset = false;
        AudioService.showNotification(getActivity(), title, bookName, coverUrl, currentTimeMillis, durationMillis, speed, canSeek);
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    /**
     * Defaults to false, so covers are not loaded until setShowCover(true) is called.
     */
    private boolean showCover;

    public void ensureReceiver() {
        registerPlayerReceiver();
    }

    ///  通知栏 播放/暂停、上一首、下一首、拖动进度及关闭通知
    public class MusicPlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quanevan.klxt.MY_DYNAMIC_BROADCAST_AUDIO".startsWith(intent.getAction())) {
                // The "action" extra selects the command.
                String actionType = intent.getStringExtra("action");

                if ("ACTION_PLAY_PAUSE".equals(actionType)) {
                    togglePlayPause();
                } else if ("ACTION_PREV".equals(actionType)) {
                    // The flag is set before the move so the notification survives the track
                    // change.
                    playbackReset = true;
                    playPrevious();
                } else if ("ACTION_NEXT".equals(actionType)) {
                    playbackReset = true;
                    playNext();
                } else if ("SEEK_TO".equals(actionType)) {
                    // The position arrives as a long and is narrowed to int before the view and
                    // the player use it.
                    int progress = (int) intent.getLongExtra("Progress", 0);
                    playView.setProgress(progress);
                    presenter.getPlayer().seekTo(progress);
                    playbackReset = false;
                    AudioService.updateProgress(getActivity(), progress, getPlaybackSpeed(), presenter.getPlayer().getStatus() == ePlayerStatus.Playing, canSeek);
                } else if ("DELETE_NOTIFICATION".equals(actionType) && presenter.getPlayer().getStatus() == ePlayerStatus.Playing) {
                    pausePlaying();
                }
            }
        }
    }

    @Override
    public void setPlayingItem(int position) {
        // Ignores the given position and highlights the playlist's current index.
        playlistPanel.setPlayingItem(presenter.getPlaylist().getCurrentIndex());
    }

    /**
     * When focus is confirmed lost, playback pauses and the notification is removed. Cancelling
     * does nothing.
     */
    AudioFocusHelper.Callback audioFocusCallback = new AudioFocusHelper.Callback() {
        @Override
        public void onConfirm() {
            pausePlaying();
            stopNotification();
        }

        @Override
        public void onCancel() {

        }
    };
}
