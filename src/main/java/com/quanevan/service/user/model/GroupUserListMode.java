// Some students of one class, chosen as an assignment target.
package com.quanevan.service.user.model;

import java.io.Serializable;
import java.util.List;

public class GroupUserListMode implements Serializable {
    public String groupId;
    public String groupTitle;
    public List<SUser> userList;

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show through
     * userList and getUserList.
     */
    public GroupUserListMode(String groupId, String groupTitle, List<SUser> users) {
        this.groupId = groupId;
        this.groupTitle = groupTitle;
        this.userList = users;
    }

    public List<SUser> getUserList() {
        return userList;
    }
}
