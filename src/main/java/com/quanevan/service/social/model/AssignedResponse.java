// Answer of assignWorkcell: the id of the new share.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class AssignedResponse extends ServiceResponse {
    public String shareId;
}
