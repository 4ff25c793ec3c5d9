// A picture unit choice: a frame or a background, by id.
package com.quanevan.service.social.model;

import com.quanevan.service.apppages.model.ePictureContentType;

import java.io.Serializable;

public class PluggableUnitBean implements Serializable {
    public ePictureContentType contentType;
    public String contentId;
}
