// The students of a class.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SUser;

import java.util.List;

public class GroupUsersResponse extends ServiceResponse {
    /**
     * users starts null because it has no initializer, and ResponseChecker.check tests only the
     * code and the exception, not this list.
     */
    public List<SUser> users;
}
