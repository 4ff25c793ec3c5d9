/*
 * Rows of the plan task grid: type 1 is a section header, type 2 a task card with its cover,
 * title, time span, status and a more button.
 */
package com.quanevan.tyty.inst.ui.homework.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

import java.util.List;

/**
 * Each SShareAssignment's getItemType() picks one of the layouts registered in the constructor, so
 * header rows and card rows share one list.
 */
public class PlanTaskListAdapter extends BaseMultiItemQuickAdapter<SShareAssignment, BaseViewHolder> {
    public PlanTaskListAdapter(BaseActivity activity, List<SShareAssignment> data) {
        super(data);
        addItemType(1, R.layout.item_plan_task_header);
        addItemType(2, R.layout.item_plan_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, SShareAssignment item) {
        ((TextView) helper.getView(R.id.plan_item_title)).setText(item.title);
        // Headers bind only the title, so both layouts need plan_item_title; the card path cuts
        // each date-time with substring(5, 16), keeping indices 5 to 15, so both strings need at
        // least 16 characters.
        if (item.getItemType() == 2) {
            ((TextView) helper.getView(R.id.plan_item_time)).setText(item.startDateTime.substring(5, 16) + " - " + item.endDateTime.substring(5, 16));
            ((TextView) helper.getView(R.id.plan_item_status)).setText(eWorkcellStatus.getStatusName(item.workcellStatus));
            AppGlobals.imageLoader.display(item.snapshotUrl, (ImageView) helper.getView(R.id.plan_item_cover), R.drawable.ls_check_in_activity_cover);
            // Registers btn_more with the base adapter's child-click handling, so its taps go to
            // the item-child click listener rather than the row click; header rows register none.
            helper.addOnClickListener(R.id.btn_more);
        }
    }
}
