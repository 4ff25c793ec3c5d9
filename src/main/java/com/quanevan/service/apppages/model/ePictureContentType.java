// Kind of a picture unit.
package com.quanevan.service.apppages.model;

public enum ePictureContentType {
    PictureFrame, Background
}
