// Answer of a draft save: the draft id.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class DraftResponse extends ServiceResponse {
    public String draftId;
}
