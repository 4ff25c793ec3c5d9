// The signed-in teacher's classes.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class GroupListResponse extends ServiceResponse {
    /**
     * ResponseChecker.check judges this response by its code alone and never looks at groups.
     */
    public List<SGroupInfo> groups;
}
