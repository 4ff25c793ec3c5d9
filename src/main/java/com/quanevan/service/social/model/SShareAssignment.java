// One assigned task in the teacher's list; item type 2 is a task, 1 a section header.
package com.quanevan.service.social.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;

public class SShareAssignment implements Serializable, MultiItemEntity {
    public String id;
    public String title;
    public String mediaId;
    public String snapshotUrl;
    public String groupId;
    public eWorkcellType workcellType;
    public eWorkcellStatus workcellStatus;
    /** yyyy-MM-dd HH:mm:ss.SSS */
    public String startDateTime;
    public String endDateTime;
    /** The publisher. */
    public SUser user;
    public String completedDays;
    public String totalDays;
    public boolean hasSupportLateTask;
    /** Saved but not yet pushed to students. */
    public boolean unpush;
    /** "normal" or "custom", as SWorkcell.workcellModel. */
    public String workcellModel;
    private int itemType = 2;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isUnpush() {
        return unpush;
    }

    public boolean isPublishing() {
        return workcellStatus == eWorkcellStatus.publishing;
    }

    public boolean isNormalSerial() {
        return workcellType == eWorkcellType.serial && !"custom".equals(workcellModel);
    }
}
