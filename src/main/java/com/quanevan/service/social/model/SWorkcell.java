// A task package: what a teacher assigns.
package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are public and unchecked. The check methods below compare exactly, so a null or unknown
 * workcellModel makes both checkIsCustom and checkIsNormal return false.
 */
public class SWorkcell implements Serializable {
    public String workcellId;
    public String shareId;
    public String draftId;
    public String title;
    public String desc;
    public String remark;
    public String snapshotUrl;
    public eWorkcellType workcellType;
    /** "normal" or "custom". */
    public String workcellModel;
    public int days;
    public int validDays;
    public int taskSettingsCount;
    public String startDateTime;
    public String endDateTime;
    public List<STaskSetting> taskSettings;
    public STaskSetting taskSettingLast;

    /**
     * Only the exact string "custom" counts. The constant comes first, so a null workcellModel
     * gives false rather than an exception.
     */
    public boolean checkIsCustom() {
        return "custom".equals(workcellModel);
    }

    public boolean checkIsNormal() {
        return "normal".equals(workcellModel);
    }

    /**
     * A null workcellType gives false, as do plan and custom.
     */
    public boolean checkIsSerialTask() {
        return workcellType == eWorkcellType.serial;
    }

    /**
     * Stores the given setting itself, not a copy. Null is accepted and clears it.
     */
    public void setTaskSettingLast(STaskSetting setting) {
        taskSettingLast = setting;
    }
}
