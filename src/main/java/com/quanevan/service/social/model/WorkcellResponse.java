// Answer of a workcell load or save: the workcell as the store holds it.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class WorkcellResponse extends ServiceResponse {
    public SWorkcell workcell;
}
