// Base of the presenters; ViewBaseActivity and BaseSubView attach their view to it.
package com.quanevan.common.UI.base;

public class BasePresenter<V extends BaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
