/*
 * Actions of the task list's rows, handed to the list screen's InstHomeworkPresenter.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.tyty.common.app.AppGlobals;

/**
 * Static forwarding point for row actions, which hold no presenter reference of their own.
 */
public class TaskActions {
    /**
     * Each InstHomeworkPresenter constructor sets this field, so every call below goes to the
     * latest presenter.
     */
    static InstHomeworkPresenter presenter;

    public static void openDetail(BaseActivity activity, SShareAssignment item) {
        presenter.openDetail(item);
    }

    public static void preview(SShareAssignment item) {
        presenter.preview(item);
    }

    public static void delete(BaseActivity activity, SShareAssignment item, int position) {
        presenter.delete(activity, item, position);
    }

    public static void sharePunchCard(BaseActivity activity, String shareId) {
        presenter.sharePunchCard(activity, shareId);
    }

    public static void saveTime(BaseActivity activity, SShareAssignment item, String name, String start, String end, boolean longTerm) {
        presenter.saveTime(activity, item, name, start, end, longTerm);
    }

    /**
     * Returns true when the given id equals the logged-in user's id; equals is called on the
     * account id, so a null argument gives false.
     */
    public static boolean isOwner(String userId) {
        return AppGlobals.account.user.userId.equals(userId);
    }
}
