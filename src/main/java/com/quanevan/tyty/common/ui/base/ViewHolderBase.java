// A RecyclerView row holder that inflates its own layout.
package com.quanevan.tyty.common.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolderBase extends RecyclerView.ViewHolder {
    public ViewHolderBase(int layoutRes, ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /**
     * The return type is inferred at the call site, so asking for the wrong view type fails there
     * with ClassCastException.
     */
    public <T extends View> T findView(int id) {
        return itemView.findViewById(id);
    }
}
