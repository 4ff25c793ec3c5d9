// The dates (yyyy-MM-dd) on which a user has study records.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class UserTaskDateResponse extends ServiceResponse {
    public String[] points;
}
