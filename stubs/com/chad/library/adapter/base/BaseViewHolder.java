// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseViewHolder: a row holder with cached view lookup and child clicks.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    // Clicks on these child views go to the adapter's OnItemChildClickListener.
    public BaseViewHolder addOnClickListener(int... ids) {
        for (int id : ids) {
            getView(id).setOnClickListener(v -> {
                BaseQuickAdapter.OnItemChildClickListener listener = adapter.getOnItemChildClickListener();
                if (listener != null) listener.onItemChildClick(adapter, v, getAdapterPosition());
            });
        }
        return this;
    }
}
