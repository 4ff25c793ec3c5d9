/*
 * Receives the classes chosen on a selection screen.
 */
package com.quanevan.tyty.inst.ui.select.group;

import com.quanevan.service.social.model.SGroupInfo;

import java.util.List;

public interface GroupSelectCallback {
    void onGroupsSelected(List<SGroupInfo> groups);
}
