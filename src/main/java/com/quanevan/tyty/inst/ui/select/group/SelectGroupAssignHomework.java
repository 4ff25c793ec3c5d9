/*
 * What a class selection for an assignment needs to know (classes or students, the users already
 * chosen, one class or several) and how its result gets back: chosen classes go out as event 144.
 */
package com.quanevan.tyty.inst.ui.select.group;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.user.UserList;

import java.io.Serializable;
import java.util.List;

public class SelectGroupAssignHomework implements iActivityListenerCreator<GroupSelectCallback>, GroupSelectCallback, Serializable {
    final UserList users;
    final boolean multiple;

    private SelectGroupAssignHomework(UserList users, boolean multiple) {
        this.users = users == null ? new UserList() : users;
        this.multiple = multiple;
    }

    public static iActivityListenerCreator<GroupSelectCallback> creator(int mode, UserList users) {
        return creator(mode, users, true);
    }

    /** mode 0 classes, 1 students: the screen tells them apart by its isClass flag. */
    public static iActivityListenerCreator<GroupSelectCallback> creator(int mode, UserList users, boolean multiple) {
        return new SelectGroupAssignHomework(users, multiple);
    }

    @Override
    public GroupSelectCallback create() {
        return this;
    }

    @Override
    public void onGroupsSelected(List<SGroupInfo> groups) {
        AppGlobals.shared.eventBus.post(144, groups);
    }
}
