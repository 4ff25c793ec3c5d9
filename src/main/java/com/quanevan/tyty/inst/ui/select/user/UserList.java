/*
 * The users already chosen, handed to a selection screen so it can show them checked.
 */
package com.quanevan.tyty.inst.ui.select.user;

import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserList implements Serializable {
    final List<SUser> users = new ArrayList<>();

    /** Adds the user unless one with the same id is there. */
    public void addMultipleUser(SUser user) {
        if (!contains(user.userId)) users.add(user);
    }

    boolean contains(String userId) {
        for (SUser u : users) {
            if (u.userId.equals(userId)) return true;
        }
        return false;
    }
}
