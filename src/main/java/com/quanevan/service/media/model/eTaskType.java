// Kind of a homework task, with its default cover, badge colour and label.
package com.quanevan.service.media.model;

import com.quanevan.tyty.inst.R;

/**
 * Each constant holds three resource ids: a cover drawable, a badge colour and a label string.
 */
public enum eTaskType {
    read(R.drawable.svc_task_read, R.color.ls_color_theme, R.string.util_task_type_read),
    custom(R.drawable.svc_task_custom, R.color.ls_color_theme_blue, R.string.description_zdy);

    private final int imageId;
    private final int colorResId;
    private final int nameResId;

    eTaskType(int imageId, int colorResId, int nameResId) {
        this.imageId = imageId;
        this.colorResId = colorResId;
        this.nameResId = nameResId;
    }

    public static int getDefaultImageId(eTaskType type) {
        // A null type falls back to read, so getDefaultImageId(null) returns the id of
        // svc_task_read.
        return (type == null ? read : type).imageId;
    }

    public int getColorResId() {
        // This returns a colour resource id, not a colour value, so it must be resolved through a
        // Context.
        return colorResId;
    }

    public int getNameResId() {
        return nameResId;
    }
}
