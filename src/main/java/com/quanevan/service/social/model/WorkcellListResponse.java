// A list of workcells (templates).
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class WorkcellListResponse extends ServiceResponse {
    public List<SWorkcell> workcells;
}
