// The picture frames a user can pick.
package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;

import java.io.Serializable;
import java.util.List;

public class PictureFrameResponse extends ServiceResponse {
    public List<PictureFrameBean> frames;

    /** A frame made of corner and side pieces; the first, with none, is "none". */
    public static class PictureFrameBean implements Serializable {
        public String id;
        public String title;
        public List<SubassemblyBean> pictureFrameSubassembly;
    }

    public static class SubassemblyBean implements Serializable {
        public eSubassemblyType subassemblyType;
        public String srcOssUrl;
    }
}
