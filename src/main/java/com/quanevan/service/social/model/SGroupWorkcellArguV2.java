// Assignment request: one workcell given to one group, or to some users of it.
package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

public class SGroupWorkcellArguV2 implements Serializable {
    public String groupId;
    /** Users of the group to assign to; null or empty means the whole group. */
    public List<String> userIds;
    public SWorkcell workcell;
    /** yyyy-MM-dd HH:mm:ss.SSS */
    public String startDateTime;
    public String endDateTime;
    public boolean hasSupportLateTask;
    public boolean autoCheck;
    public boolean autoEvaluate;
}
