// Assignment request: one workcell given to one group, or to some users of it; shareId set for an edit.
package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

public class SGroupWorkcellArguV2 implements Serializable {
    public String shareId;
    public String groupId;
    /** Users of the group to assign to; null means the whole group. */
    public List<String> userIds;
    public String workcellId;
    public String title;
    public String desc;
    public String remark;
    public String snapshotUrl;
    public eWorkcellType workcellType;
    public String workcellModel;
    public int days;
    public int taskSettingsCount;
    /** yyyy-MM-dd HH:mm:ss */
    public String startDateTime;
    public String endDateTime;
    public boolean pushImmediately;
    public boolean hasSupportLateTask;
    public boolean autoCheck;
    public boolean autoEvaluate;
}
