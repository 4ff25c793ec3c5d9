// Kind of a homework task, with its default cover and badge colour.
package com.quanevan.service.media.model;

import com.quanevan.tyty.inst.R;

public enum eTaskType {
    read(R.drawable.svc_task_read, R.color.ls_color_theme), custom(R.drawable.svc_task_custom, R.color.ls_color_theme_blue);

    private final int imageId;
    private final int colorResId;

    eTaskType(int imageId, int colorResId) {
        this.imageId = imageId;
        this.colorResId = colorResId;
    }

    public static int getDefaultImageId(eTaskType type) {
        return (type == null ? read : type).imageId;
    }

    public int getColorResId() {
        return colorResId;
    }
}
