// Publish state of a homework template.
package com.quanevan.service.social.model;

public enum ePubTempStatus {
    unpublished, published
}
