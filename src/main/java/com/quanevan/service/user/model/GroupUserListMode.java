// Some students of one class, chosen as an assignment target.
package com.quanevan.service.user.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupUserListMode implements Serializable {
    public String groupId;
    public String groupTitle;
    public List<SUser> userList = new ArrayList<>();

    public List<SUser> getUserList() {
        return userList;
    }
}
