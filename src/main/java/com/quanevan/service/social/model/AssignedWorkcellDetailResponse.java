// Answer of getAssignedWorkcellDetail.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class AssignedWorkcellDetailResponse extends ServiceResponse {
    /**
     * workcellDetail starts null, and ResponseChecker.check passes any code-0 response whatever
     * this field holds.
     */
    public SWorkcellDetail workcellDetail;
}
