/*
 * One homework item handed from the task list to the check screens: the share it belongs to, its
 * type and dates, and the study duration the player keeps up to date.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import com.quanevan.service.social.model.eWorkcellType;

import java.io.Serializable;

public class DataItem implements Serializable {
    public String id;          // share id
    public String title;
    public eWorkcellType workcellType;
    public String startDate;
    public String endDate;
    public String requestDate; // date asked for by the opener, preselected first
    public String dateAtInit;  // date to show when nothing was asked for
    public String duration;    // study minutes, as text
    public String mediaUrl;    // what the player plays
}
