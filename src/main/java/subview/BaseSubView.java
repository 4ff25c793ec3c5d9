// A sub-screen inflated from a layout inside a host activity; it builds its presenter and views when first attached.
package subview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import event.EventCallback;
import toast.ToastUtil;

/**
 * Subclasses override createPresenter and initView. Nothing beyond the inflated layout and the
 * spinner is built until getContentView is first called.
 */
public abstract class BaseSubView<V extends BaseView, P extends BasePresenter<V>> {
    protected P presenter;
    protected BaseActivity activity;
    /**
     * Wraps the inflated layout together with the loading spinner.
     */
    private final FrameLayout contentView;
    private final ProgressBar loadingView;
    private final List<EventCallback> subscriptions = new ArrayList<>();
    /**
     * Makes getContentView create the presenter and run initView only once.
     */
    private boolean initialized;

    public BaseSubView(BaseActivity activity, int layoutRes) {
        this.activity = activity;
        contentView = new FrameLayout(activity);
        // With attachToRoot true, the layout's views go straight into the wrapper frame.
        activity.getLayoutInflater().inflate(layoutRes, contentView, true);
        loadingView = new ProgressBar(activity);
        loadingView.setVisibility(View.GONE);
        // The spinner is added after the layout, so it sits on top, centred. It stays hidden until
        // showLoadingView is called.
        contentView.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public BaseActivity getActivity() {
        return activity;
    }

    // The host attaches this view; the first call creates the presenter and runs initView.
    @SuppressWarnings("unchecked")
    public View getContentView() {
        if (!initialized) {
            initialized = true;
            presenter = createPresenter();
            // The cast is unchecked. The subclass must itself implement V for the presenter to use
            // it as its view.
            if (presenter != null) presenter.attachView((V) this);
            initView();
        }
        return contentView;
    }

    /**
     * Searches the wrapper frame, so it finds views from the inflated layout; an unknown id gives
     * null.
     */
    public <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * The default of null means no presenter, and getContentView then skips attachView.
     */
    protected P createPresenter() {
        return null;
    }

    protected void initView() {
    }

    public void registerEventListener(int eventId, EventCallback callback) {
        AppGlobals.shared.eventBus.subscribe(eventId, callback);
        // Remembered so that destroy can unsubscribe it. Without destroy, the callback stays on
        // the shared bus.
        subscriptions.add(callback);
    }

    public void showToast(int stringRes) {
        ToastUtil.show(activity, stringRes);
    }

    public void showToast(String text) {
        ToastUtil.show(activity, text);
    }

    public void showLoadingView() {
        // bringToFront keeps the spinner above any views added to the frame after construction.
        loadingView.bringToFront();
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public void onVisible() {
    }

    public void onGone() {
    }

    public void destroy() {
        // Unsubscribes each callback registered here, then empties the list so a second destroy
        // does nothing.
        for (EventCallback callback : subscriptions) AppGlobals.shared.eventBus.unsubscribe(callback);
        subscriptions.clear();
    }
}
