// A page of the shares a teacher has assigned.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class AssignedSharesResponse extends ServiceResponse {
    public List<SShareAssignment> shares;
}
