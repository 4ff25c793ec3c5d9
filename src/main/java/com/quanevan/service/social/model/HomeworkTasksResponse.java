// The task items of a homework (share).
package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class HomeworkTasksResponse extends ServiceResponse {
    public List<SHomeworkTask> tasks;
}
