// The submissions of a share that wait for the teacher's confirmation.
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class OneKeyCheckListResponse extends ServiceResponse {
    public List<CheckRecordDTO> records;
}
