// Answer of checkWorkcell: how many submissions now wait for confirmation.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class CheckWorkcellResponse extends ServiceResponse {
    public String recordCount;
}
