// Base of every screen: loading dialog, event subscriptions, results by callback, view lookup and system UI.
package com.quanevan.common.UI.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import event.EventCallback;
import toast.ToastUtil;

public class BaseActivity extends AppCompatActivity {
    /**
     * LoadingHost lets other code show and hide this screen's loading dialog without needing the
     * activity type.
     */
    public interface LoadingHost {
        void showLoading();

        void hideLoading();
    }

    /**
     * The dialog is created on first use and reused after that, so repeated showLoading calls
     * never stack dialogs.
     */
    private Dialog loadingDialog;
    /**
     * These are the callbacks subscribed through registerEventListener; onDestroy unsubscribes
     * each of them from the shared event bus.
     */
    private final List<EventCallback> subscriptions = new ArrayList<>();
    private final SparseArray<ActivityResult.Callback> resultCallbacks = new SparseArray<>();
    /**
     * The code starts at 1 and rises with every launch, so each pending launchForResult call gets
     * its own code within this activity instance.
     */
    private int nextRequestCode = 1;
    private boolean immersive;

    public BaseActivity getBaseActivity() {
        return this;
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    // The screen's own loading dialog covers downloads.
    public LoadingHost getLoadingHost() {
        // Each call returns a new wrapper, but every wrapper drives the same dialog.
        return new LoadingHost() {
            public void showLoading() {
                BaseActivity.this.showLoading();
            }

            public void hideLoading() {
                BaseActivity.this.hideLoading();
            }
        };
    }

    public void showLoading() {
        // The no-argument form makes the dialog impossible to cancel by the user.
        showLoading(false);
    }

    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void registerEventListener(int eventId, EventCallback callback) {
        AppGlobals.shared.eventBus.subscribe(eventId, callback);
        // A callback registered for several ids is added once per id, and onDestroy then calls
        // unsubscribe once per entry.
        subscriptions.add(callback);
    }

    public void registerEventListener(EventCallback callback, int... eventIds) {
        for (int id : eventIds) registerEventListener(id, callback);
    }

    public void launchForResult(Intent intent, ActivityResult.Callback callback) {
        int requestCode = nextRequestCode++;
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes not found in the map, such as those from direct startActivityForResult
        // calls, are handled only by super.
        ActivityResult.Callback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            // The entry is removed before the callback runs, so each callback gets at most one
            // result.
            resultCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
        }
    }

    public void setImmersiveStatusBar(boolean immersive) {
        // The flag is stored so that restoreSystemUi can apply it again later.
        this.immersive = immersive;
        restoreSystemUi();
    }

    public void restoreSystemUi() {
        if (immersive) getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void showToast(String text) {
        ToastUtil.show(this, text);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the subscriptions are dropped before super.onDestroy, so the
        // bus no longer calls this screen's callbacks once it is gone.
        hideLoading();
        for (EventCallback callback : subscriptions) AppGlobals.shared.eventBus.unsubscribe(callback);
        subscriptions.clear();
        super.onDestroy();
    }
}
