// A share (one assigned task) as a student sees it.
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

import java.io.Serializable;

public class SShare implements Serializable {
    public String shareId;
    public String title;
    public String date;
    public SUser user;
    public String snapshotUrl;
    public String startDateTime;
    public String endDateTime;
    public eWorkcellStatus workcellStatus;
}
