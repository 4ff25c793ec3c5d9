// Answer of a workcell load: the workcell, and for a share's workcell the groups it went to.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class WorkcellResponse extends ServiceResponse {
    public SWorkcellArgu workcell;
    public List<SGroupInfo> groups;
}
