// The picture backgrounds a user can pick.
package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;

import java.io.Serializable;
import java.util.List;

public class PictureBgResponse extends ServiceResponse {
    public List<PictureBgBean> backgrounds;

    /** A background image; the first, with no image, is "none". */
    public static class PictureBgBean implements Serializable {
        public String id;
        public String title;
        public String srcOssUrl;
    }
}
