// Source of a lecture's book list for a RecyclerView: loads pages, post-processes them in fillList and reports emptiness.
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.ui.course.bookclass.BookLastClassReviewActivity;

import java.util.List;

import adapter.CellAdapter;
import datasource.DataReceiver;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class BaseBookAdapter {
    public interface EmptyListener {
        void setEmpty(String key, boolean hasContent);
    }

    public static class PageState {
        public boolean loadComplete;

        public void setLoadComplete(boolean loadComplete) {
            this.loadComplete = loadComplete;
        }
    }

    protected final Context activity;
    protected final ActionParam actionParam;
    /** Told whether the list has content; no shown list sets one. */
    protected EmptyListener listener;
    protected final String emptyKey = "books";
    protected final PageState pageState = new PageState();
    protected boolean needsReload;
    protected RecyclerViewBinder<SLectureBook, SLectureBook> binder;

    /** Does not call setupBuilder: subclasses do, once their own fields are set. */
    public BaseBookAdapter(Builder builder) {
        activity = builder.activity;
        actionParam = builder.actionParam;
    }

    protected void setupBuilder(Builder builder) {
        bindRecyclerView(builder.recyclerView, null);
    }

    protected void releaseBuilder(Builder builder) {
    }

    public abstract void loadData(int page, int limit, DataReceiver<SLectureBook> receiver);

    public void fillList(List<SLectureBook> list, DataReceiver<SLectureBook> receiver) {
        receiver.onData(list, null);
    }

    protected abstract void bindRecyclerView(RecyclerView recyclerView, CellAdapter<?, ?> adapter);

    public void reload() {
        binder.refresh();
    }

    public static class Builder {
        final Activity activity;
        RecyclerView recyclerView;
        ActionParam actionParam;

        /** The parameter, the lecture and the read-only flag serve the editing lists; a shown list needs none. */
        public Builder(Activity activity, iParameter parameter, SLecture lecture, boolean readOnly) {
            this.activity = activity;
        }

        /** The shown list has no course actions and no header row, so both settings leave it as it is. */
        public Builder setCourse(String course) {
            return this;
        }

        public Builder setShowHeader(boolean showHeader) {
            return this;
        }

        public Builder bindTo(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setActionParam(ActionParam actionParam) {
            this.actionParam = actionParam;
            return this;
        }

        /** Shows a book list already at hand in the given cell layout. */
        public BaseBookAdapter show(List<SLectureBook> list, int cellLayoutRes, Function0<Unit> callback) {
            return new BookLastClassReviewActivity.LastClassBookAdapter(list, this, callback, cellLayoutRes);
        }
    }
}
